package com.lc.sky.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work on a background thread and results back on the UI thread, for a receiver (an activity, a
 * fragment, an adapter...). The receiver is held weakly: a result whose receiver is gone is dropped.
 */
public class ThreadUtil {
    private static final String TAG = "ThreadUtil";
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public interface Task<T> {
        void run(T t) throws Exception;
    }

    public interface ErrorHandler {
        void onError(Throwable t) throws Exception;
    }

    public interface AsyncTask<T> {
        void run(AsyncSearchCallback<T> callback) throws Exception;
    }

    /**
     * Handed to the background work; uiThread runs its task on the UI thread with the receiver.
     */
    public static class AsyncSearchCallback<T> {
        private final WeakReference<T> receiver;

        AsyncSearchCallback(T receiver) {
            this.receiver = new WeakReference<>(receiver);
        }

        public void uiThread(Task<T> task) {
            T target = receiver.get();
            if (target != null) {
                runOnUiThread(target, task);
            }
        }
    }

    /**
     * Runs the work on a background thread; a failure of it goes to the error handler, on that thread.
     */
    public static <T> void runAsync(T receiver, ErrorHandler onError, AsyncTask<T> work) {
        AsyncSearchCallback<T> callback = new AsyncSearchCallback<>(receiver);
        executor.execute(() -> {
            try {
                work.run(callback);
            } catch (Throwable t) {
                try {
                    if (onError != null) {
                        onError.onError(t);
                    } else {
                        Log.e(TAG, "background task failed", t);
                    }
                } catch (Throwable t2) {
                    Log.e(TAG, "error handler failed", t2);
                }
            }
        });
    }

    public static <T> void runAsync(T receiver, AsyncTask<T> work) {
        runAsync(receiver, null, work);
    }

    public static <T> void runOnUiThread(T receiver, Task<T> task) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                task.run(receiver);
            } catch (Exception e) {
                Log.e(TAG, "UI task failed", e);
            }
        });
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

/*
 * Wraps one Handler on the main looper so any thread can post runnables or messages to the UI
 * thread. The instance is built when Holder is first loaded, which happens on the first
 * getInstance call.
 */
package com.live.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainHandler {
    private static Handler handler;

    private MainHandler() {
        // The static handler is assigned only here, so it is set once getInstance has run.
        handler = new Handler(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        return Holder.INSTANCE;
    }

    public void post(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        if (handler != null) {
            handler.postDelayed(runnable, delayMillis);
        }
    }

    public void sendMessage(Message msg) {
        if (handler != null && msg != null) {
            handler.sendMessage(msg);
        }
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        if (handler != null) {
            handler.sendMessageDelayed(msg, delayMillis);
        }
    }

    public void removeAllCallbacks() {
        if (handler != null) {
            // A null token removes every pending runnable and message on this handler, including
            // ones queued by other callers.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private static class Holder {
        private static final MainHandler INSTANCE = new MainHandler();
    }


}

/*
 * Keeps one manager per application context, with a map from file URL to the task currently
 * waiting or downloading. A file's state is read from that map first, then from the files on disk,
 * so states survive restarts without being stored elsewhere. Workers and stop share each task's
 * lock: stop removes the task from the map and marks it stopped under that lock, and the worker
 * checks the flag under the same lock before opening the file and before every write. Listeners
 * receive snapshots on the main thread.
 */
package com.lc.sky.ui.mucfile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lc.sky.MyApplication;
import com.lc.sky.ui.mucfile.bean.DownBean;
import com.lc.sky.ui.mucfile.bean.MucFileBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads group files into one folder, by name. A file being received is "name.tmp" until it is
 * complete; pausing keeps it and resuming asks the server for the rest (HTTP Range).
 */
public class MucFileManager {
    public interface DownloadListener {
        void onDownloadStateChanged(DownBean bean);
    }

    private static MucFileManager instance;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Only downloads started and not yet stopped or finished; an entry here makes a second start
     * for the same URL do nothing.
     */
    private final Map<String, Task> tasks = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lets the notification loop run while screens add or remove listeners.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    private MucFileManager(Context context) {
        this.context = context;
    }

    public static synchronized MucFileManager getInstance() {
        Context app = MyApplication.getContext();
        // A different application context gets a new manager with an empty task map.
        if (instance == null || instance.context != app) {
            instance = new MucFileManager(app);
        }
        return instance;
    }

    public String getDownloadDir() {
        File dir = new File(context.getFilesDir(), "mucfile");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    private File stored(MucFileBean bean) {
        // getName drops folder parts, so "a/b.pdf" is stored as "b.pdf"; two files with the same
        // name share one path.
        return new File(getDownloadDir(), new File(bean.getName()).getName());
    }

    private File partial(MucFileBean bean) {
        return new File(getDownloadDir(), new File(bean.getName()).getName() + ".tmp");
    }

    public DownBean getDownBean(MucFileBean bean) {
        Task task = tasks.get(bean.getUrl());
        if (task != null) {
            return task.down;
        }
        if (stored(bean).exists()) {
            // A stored file counts as complete: cur and max are both the listed size.
            return new DownBean(bean.getUrl(), 5, bean.getSize(), bean.getSize());
        }
        File part = partial(bean);
        // length() is 0 when no partial file exists; 300 bytes of 1000 on disk give state 2 with
        // cur 300.
        return new DownBean(bean.getUrl(), part.exists() ? 2 : 0, part.length(), bean.getSize());
    }

    /**
     * Starts or resumes the download; it waits (state 3) while three others run.
     */
    public synchronized void start(MucFileBean bean) {
        if (tasks.containsKey(bean.getUrl())) {
            return;
        }
        // Progress starts from the bytes already on disk.
        Task task = new Task(bean, new DownBean(bean.getUrl(), 3, partial(bean).length(), bean.getSize()));
        tasks.put(bean.getUrl(), task);
        notifyChanged(task.down);
        ExecutorManager.getInstance().execute(task);
    }

    public void pause(MucFileBean bean) {
        stop(bean, 2);
    }

    /**
     * Stops the download and drops what was received.
     */
    public void cancel(MucFileBean bean) {
        stop(bean, 0);
        // Deleted after stop, so the worker writes no more bytes into it.
        partial(bean).delete();
    }

    public void delete(MucFileBean bean) {
        cancel(bean);
        deleteLocalFile(bean);
    }

    public void deleteLocalFile(MucFileBean bean) {
        stored(bean).delete();
        notifyChanged(getDownBean(bean));
    }

    private void stop(MucFileBean bean, int state) {
        // Removed first, so start can register a new task for the same URL at once.
        Task task = tasks.remove(bean.getUrl());
        if (task == null) {
            return;
        }
        // Once this block ends, the worker will not open or write the partial file again.
        synchronized (task) {
            task.stopped = true;
            task.down.state = state;
        }
        ExecutorManager.getInstance().removeTask(task);
        if (state == 2) {
            try {
                // a pause before the first byte still shows as paused
                partial(bean).createNewFile();
            } catch (java.io.IOException e) {
                // the folder is gone: the file shows as not downloaded
            }
        }
        notifyChanged(task.down);
    }

    private void notifyChanged(DownBean down) {
        // Listeners get a snapshot because the worker keeps changing the live fields.
        DownBean copy = new DownBean(down.url, down.state, down.cur, down.max);
        main.post(() -> {
            for (DownloadListener listener : listeners) {
                listener.onDownloadStateChanged(copy);
            }
        });
    }

    private class Task implements Runnable {
        final MucFileBean bean;
        final DownBean down;
        volatile boolean stopped;

        Task(MucFileBean bean, DownBean down) {
            this.bean = bean;
            this.down = down;
        }

        @Override
        public void run() {
            File part = partial(bean);
            HttpURLConnection connection = null;
            try {
                // A task stopped while still queued ends without touching the file.
                synchronized (this) {
                    if (stopped) {
                        return;
                    }
                    down.state = 1;
                }
                notifyChanged(down);
                connection = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
                // With 300 bytes kept the request asks "bytes=300-".
                long have = part.length();
                if (have > 0) {
                    connection.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = connection.getResponseCode();
                // Any other status fails the download with state 4.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new java.io.IOException("HTTP " + code);
                }
                // a server that ignores Range sends the whole file again
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                down.cur = append ? have : 0;
                // The total is the kept bytes plus the remaining length, e.g. 300 + 700 = 1000.
                down.max = down.cur + connection.getContentLengthLong();
                byte[] buffer = new byte[8192];
                OutputStream file;
                // opened and written only while not stopped: once stop returns, a resumed task owns
                // the partial file, and this one must neither truncate nor add to it
                synchronized (this) {
                    if (stopped) {
                        return;
                    }
                    file = new FileOutputStream(part, append);
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = file) {
                    int n;
                    // stopped is read before each read and again under the lock before each write.
                    while (!stopped && (n = in.read(buffer)) != -1) {
                        synchronized (this) {
                            if (stopped) {
                                break;
                            }
                            out.write(buffer, 0, n);
                        }
                        down.cur += n;
                        notifyChanged(down);
                    }
                }
                synchronized (this) {
                    if (stopped) {
                        if (down.state == 0) {
                            // cancelled while the file was open, and not started again since
                            synchronized (MucFileManager.this) {
                                // Locks the manager as start does, so no new task can register
                                // between this check and the delete.
                                if (!tasks.containsKey(bean.getUrl())) {
                                    part.delete();
                                }
                            }
                        }
                        return;
                    }
                    // The finished file takes its final name and shows as stored.
                    part.renameTo(stored(bean));
                    down.state = 5;
                }
            } catch (Exception e) {
                // A failure after stop keeps the state stop already set.
                synchronized (this) {
                    if (stopped) {
                        return;
                    }
                    down.state = 4;
                }
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            // Two-argument remove drops the entry only if it still maps to this task, leaving a
            // newer task for the same URL in place.
            tasks.remove(bean.getUrl(), this);
            notifyChanged(down);
        }
    }
}

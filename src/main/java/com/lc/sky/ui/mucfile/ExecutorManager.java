/*
 * Runs background tasks on one shared thread pool that is created lazily. Callers get the single
 * instance from getInstance and then call execute or removeTask, and each call builds the pool on
 * first use. The pool has three core threads, three maximum threads and a 3000 ms keep-alive, with
 * an unbounded LinkedBlockingQueue.
 */
package com.lc.sky.ui.mucfile;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorManager {

    private volatile static ExecutorManager instance;

    ThreadPoolExecutor executor;
    int corePoolSize = 3;
    int maximumPoolSize = 3;
    /**
     * These defaults are always overwritten by the private constructor, which only getInstance
     * calls, passing 3, 3, 3000 and MILLISECONDS.
     */
    long keepAliveTime = 1800;
    TimeUnit unit = TimeUnit.SECONDS;

    private ExecutorManager(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit) {
        this.corePoolSize = corePoolSize;
        this.maximumPoolSize = maximumPoolSize;
        this.keepAliveTime = keepAliveTime;
        this.unit = unit;
    }

    public static ExecutorManager getInstance() {
        synchronized (ExecutorManager.class) {
            if (instance == null) {
                instance = new ExecutorManager(3, 3, 3000, TimeUnit.MILLISECONDS);
            }
        }
        return instance;
    }

    /**
     * Builds the pool once under the class lock. Because the queue is unbounded, the pool never
     * grows past corePoolSize, so a fourth concurrent task waits in the queue instead of starting
     * a new thread.
     */
    private ThreadPoolExecutor ensureExecutor() {
        if (executor == null) {
            synchronized (ExecutorManager.class) {
                if (executor == null) {
                    BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
                    executor = new ThreadPoolExecutor(
                            corePoolSize,
                            maximumPoolSize,
                            keepAliveTime,
                            unit,
                            queue);
                }
            }
        }

        return executor;
    }

    public void execute(Runnable r) {
        ensureExecutor();
        executor.execute(r);
    }

    public void removeTask(Runnable r) {
        ensureExecutor();
        // ThreadPoolExecutor.remove only drops a task still waiting in the queue; a task that is
        // already running keeps running.
        executor.remove(r);
    }
}

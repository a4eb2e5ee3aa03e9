/*
 * Bundles an index, a delay and a Runnable as one plain mutable value.
 */
package com.lc.sky.view;

class DelayedTask {
    int index;
    int delay;
    Runnable task;

    public DelayedTask(int index, int delay, Runnable task) {
        this.index = index;
        this.delay = delay;
        this.task = task;
    }
}

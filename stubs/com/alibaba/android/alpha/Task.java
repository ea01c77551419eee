/*
 * Stand-in for Alibaba Alpha's Task (startup task framework, not served by any registry): a named unit of startup
 * work that runs on the main thread or on a worker thread.
 */
package com.alibaba.android.alpha;

public abstract class Task {
    private final String name;
    private final boolean inUiThread;

    public Task(String name) {
        this(name, false);
    }

    public Task(String name, boolean inUiThread) {
        this.name = name;
        this.inUiThread = inUiThread;
    }

    public abstract void run();

    String getName() {
        return name;
    }

    boolean isInUiThread() {
        return inUiThread;
    }
}

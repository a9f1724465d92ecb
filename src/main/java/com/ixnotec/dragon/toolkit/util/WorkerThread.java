package com.ixnotec.dragon.toolkit.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A named background thread with a looper, whose handler runs the posted work in order.
 */
public final class WorkerThread {
    private final HandlerThread thread;

    private Handler handler;

    public WorkerThread(String name) {
        thread = new HandlerThread(name);
    }

    public synchronized void start() {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public synchronized Handler getHandler() {
        return handler;
    }

    /**
     * Ends the thread once the work already posted has run.
     */
    public synchronized void stop() {
        thread.quitSafely();
        handler = null;
    }
}

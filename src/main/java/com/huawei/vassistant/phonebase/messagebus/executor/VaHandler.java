/*
 * Handler that wraps each posted task, tags it with a kind and counts pending tasks per kind, so a
 * pool can tell whether the thread is idle or holds priority work. The wrapper names the worker
 * thread after the given key and releases the matching counter once the task finishes.
 */
package com.huawei.vassistant.phonebase.messagebus.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

public class VaHandler extends Handler {
    /**
     * Incremented by postPriority and decremented after each such task runs; a value above zero is
     * what isBusy reports.
     */
    public AtomicInteger priorityCount = new AtomicInteger();

    public AtomicInteger delayedCount = new AtomicInteger();

    public VaHandler(Looper looper) {
        super(looper);
    }

    public static AtomicInteger getPriorityCount(VaHandler handler) {
        return handler.priorityCount;
    }

    public static AtomicInteger getDelayedCount(VaHandler handler) {
        return handler.delayedCount;
    }

    public final boolean post(Runnable task, String threadName) {
        return postDelayed(task, threadName, 0L);
    }

    public final boolean postPriority(Runnable task, String threadName) {
        this.priorityCount.getAndIncrement();
        // The count rises before the message is queued, so the wrapper's decrement in run cannot
        // happen first.
        Message message = Message.obtain(this, new WrapRunnable(task, threadName, 1));

        message.what = 1;
        return sendMessage(message);
    }

    public final boolean postDelayed(Runnable task, String threadName, long delayTime) {
        this.delayedCount.getAndIncrement();
        Message message = Message.obtain(this, new WrapRunnable(task, threadName, 0));

        message.what = 0;
        return sendMessageDelayed(message, delayTime);
    }

    public final boolean isIdle() {
        // Idle needs both counters at zero or below, meaning no queued or running task of either
        // kind.
        return (!isBusy() && this.delayedCount.get() <= 0);
    }

    public final boolean isBusy() {
        return (this.priorityCount.get() > 0);
    }

    public void quitLooper(boolean isSafely) {
        if (isSafely) {
            getLooper().quitSafely();
        } else {
            getLooper().quit();
        }
    }

    private class WrapRunnable implements Runnable {
        public Runnable task;

        public String threadName;

        // 1 for priority tasks, 0 for normal or delayed tasks
        public int kind;

        private WrapRunnable(Runnable task, String threadName, int kind) {
            this.task = task;
            this.threadName = threadName;
            this.kind = kind;
        }

        @Override
        public void run() {
            Thread.currentThread().setName(this.threadName);
            // The finally block decrements even when the task throws, so a failing task does not
            // leave the handler marked busy or non-idle.
            try {
                this.task.run();
            } finally {
                if (this.kind == 1) {
                    VaHandler.getPriorityCount(VaHandler.this).getAndDecrement();
                }
                if (this.kind == 0) {
                    VaHandler.getDelayedCount(VaHandler.this).getAndDecrement();
                }
            }
        }
    }
}

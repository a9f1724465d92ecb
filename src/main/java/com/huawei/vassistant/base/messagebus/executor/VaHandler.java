/*
 * Android Handler that wraps each posted runnable so it can count pending work by type (0 normal
 * or delayed, 1 priority) for the pool's load balancing. Each post increments a counter and
 * records its wrapper in pendingTasks. Whichever of run or removeTask removes the wrapper from
 * that set first decrements the counter, so each task is released once.
 */
package com.huawei.vassistant.base.messagebus.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * VA线程池handler
 *
 * 任务类型: 0 为普通/延时任务, 1 为优先任务
 */
public class VaHandler extends Handler {
    public AtomicInteger priorityTaskCount = new AtomicInteger();
    public AtomicInteger delayedTaskCount = new AtomicInteger();

    private final Set<WrapRunnable> pendingTasks =
        Collections.newSetFromMap(new ConcurrentHashMap<WrapRunnable, Boolean>());

    public VaHandler(Looper looper) {
        super(looper);
    }

    public final boolean post(Runnable task, String taskName) {
        return postDelayed(task, taskName,0L);
    }

    public class WrapRunnable implements Runnable {
        public Runnable task;
        public String taskName;
        public int taskType;

        public WrapRunnable(Runnable task, String taskName, int taskType) {
            this.task = task;
            this.taskName = taskName;
            this.taskType = taskType;
        }

        @Override
        public void run() {
            // Renames the looper thread to the task name, and the name stays after the task
            // finishes.
            Thread.currentThread().setName(taskName);
            // Claiming through Set.remove makes the count drop only once even if removeTask races
            // with execution.
            boolean isClaimed = pendingTasks.remove(this);
            try {
                if (task != null) {
                    task.run();
                }
            } finally {
                if (isClaimed) {
                    releaseCount(taskType);
                }
            }
        }
    }

    public final boolean postDelayed(Runnable task, String taskName, long delayMillis) {
        delayedTaskCount.getAndIncrement();
        WrapRunnable wrap = new WrapRunnable(task, taskName, 0);
        pendingTasks.add(wrap);
        Message msg = Message.obtain(this, wrap);
        msg.what = 0;
        // msg.obj holds the caller's runnable so hasMessages(what, task) and
        // removeCallbacksAndMessages(task) can find the message by it.
        msg.obj = task;
        return sendMessageDelayed(msg, delayMillis);
    }

    public final boolean postPriority(Runnable task, String taskName) {
        priorityTaskCount.getAndIncrement();
        WrapRunnable wrap = new WrapRunnable(task, taskName, 1);
        pendingTasks.add(wrap);
        Message msg = Message.obtain(this, wrap);
        msg.what = 1;
        msg.obj = task;
        return sendMessage(msg);
    }

    public final boolean hasPriorityTasks() {
        return priorityTaskCount.get() > 0 ? true : false;
    }

    public boolean hasTask(Runnable task) {
        // Checks both what values because what records the task type.
        return hasMessages(1, task) || hasMessages(0, task);
    }

    public final boolean isIdle() {
        // Idle means both counters are at or below zero; delayedTaskCount also counts plain posts,
        // since post delegates here with zero delay.
        return !hasPriorityTasks() && delayedTaskCount.get() <= 0;
    }

    public void quitLooper(boolean isSafely) {
        if (isSafely) {
            getLooper().quitSafely();
        } else {
            getLooper().quit();
        }
    }

    public void removeTask(Runnable task) {
        removeCallbacksAndMessages(task);
        for (WrapRunnable wrap : pendingTasks) {
            // A null task releases every pending wrapper, matching
            // removeCallbacksAndMessages(null), which clears all messages.
            if ((task == null || wrap.task == task) && pendingTasks.remove(wrap)) {
                releaseCount(wrap.taskType);
            }
        }
    }

    private void releaseCount(int taskType) {
        if (taskType == 1) {
            priorityTaskCount.getAndDecrement();
        }
        if (taskType == 0) {
            delayedTaskCount.getAndDecrement();
        }
    }

    public final int getLoad() {
        return priorityTaskCount.get() + delayedTaskCount.get();
    }
}

/*
 * Runs recognition work on a pool of three threads with a queue of at most 160 tasks, and lets
 * callers stage tasks first and hand them over in one batch. Tasks staged with addPendingTask go
 * into a synchronized list. submitPendingTasks takes a snapshot of that list, drains it under the
 * list's lock, and passes each task to executeTask. trySubmitPendingTasks turns a full or
 * shut-down pool into a false return instead of an exception. shutdown followed by
 * waitForTermination or isTerminated stops the pool and waits for running work.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.tools.VassistantThreadPool;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * asynTask manager for recognize
 *
 */
public class BaseRecognizeTaskManager {
    private static final String TAG = "BaseRecognizeTaskManager";
    public ExecutorService executor;
    /**
     * Tasks waiting for the next batch. Each list call is synchronized, and compound steps lock on
     * the list itself.
     */
    public final List<Runnable> pendingTasks = Collections.synchronizedList(new ArrayList<>());

    /**
     * BaseRecognizeTaskManager
     */
    public BaseRecognizeTaskManager() {
        BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>(160);
        // Three fixed threads and at most 160 queued tasks. When all threads are busy and the
        // queue is full, AbortPolicy rejects new tasks by throwing RejectedExecutionException.
        executor = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
                workQueue,
                VassistantThreadPool.THREAD_FACTORY, new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * add pendingTask
     *
     * @param task task
     */
    public void addPendingTask(Runnable task) {
        // Null tasks are dropped here, so a batch never hands null to the executor.
        if (task == null) {
            return;
        }
        this.pendingTasks.add(task);
    }

    /**
     * waitForTermination
     *
     * @param timeOut timeOut
     * @return true if the executor terminated
     */
    public boolean waitForTermination(long timeOut) {
        try {
            // Returns false on timeout. It can only return true once shutdown has been called,
            // because a pool that is still running never terminates.
            return executor.awaitTermination(timeOut, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            VaLog.e(TAG, "awaitTermination error");
        }
        return false;
    }

    public final void submitPendingTasks() {
        VaLog.d(TAG, "start asyncTask");
        List<Runnable> pendingTasksList;
        // Copying and removing under the list's own lock makes snapshot and drain one step against
        // concurrent addPendingTask calls. A task added meanwhile lands in either this batch or
        // the next, never both.
        synchronized (this.pendingTasks) {
            pendingTasksList = new ArrayList<>(this.pendingTasks);
            this.pendingTasks.removeAll(pendingTasksList);
        }
        // A RejectedExecutionException from executeTask ends this loop. Tasks after the rejected
        // one were already removed from pendingTasks and are not put back.
        for (Runnable runnable : pendingTasksList) {
            executeTask(runnable);
        }
        VaLog.info(TAG, "end asyncTask , size: {}", pendingTasksList.size());
    }

    public final void executeTask(Runnable task) {
        if (task == null) {
            return;
        }
        // After shutdown, or with all three threads busy and 160 tasks queued, this throws
        // RejectedExecutionException.
        executor.execute(task);
    }

    /**
     * executor isTerminated
     *
     * @return true or false
     */
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    /**
     * executor shutdown
     */
    public void shutdown() {
        executor.shutdown();
    }

    /**
     * trySubmitPendingTasks
     *
     * @return true or false
     */
    public boolean trySubmitPendingTasks() {
        // Returns true when the pool accepted every staged task, including when none were staged.
        try {
            submitPendingTasks();
        } catch (RejectedExecutionException e) {
            VaLog.e(TAG, "RejectedExecutionException");
            return false;
        }
        return true;
    }
}

/*
 * Runs bundle downloads for resource ids in order of task priority, using an executor whose
 * waiting queue is a PriorityBlockingQueue sorted by TaskComparator. Each id becomes a
 * BundleDownloadTask carrying this pool and the download callback, and submissions from addTask
 * and addBatchTasks are serialized by one lock, so a batch enters the queue without other tasks
 * interleaved.
 */
package com.huawei.rnsdk.thread.priority;

import com.huawei.rnsdk.module.impl.IDownloadCallback;
import com.huawei.rnsdk.thread.priority.bean.BundleDownloadTask;
import com.huawei.rnsdk.thread.priority.bean.TaskPriority;
import com.huawei.rnsdk.util.Logger;

import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 按优先级执行下载任务的线程池
 */
public class PriorityThreadPool {
    private final String TAG = "ConcurrentBatchProcessor";

    // 核心线程数
    private final int CORE_POOL_SIZE = 3;

    // 最大线程数
    private final int MAX_POOL_SIZE = 50;

    // 提交任务时使用的锁
    private final Lock taskLock = new ReentrantLock();

    private final SmartThreadPoolExecutor executor;

    private IDownloadCallback mDownloadCallback;

    public PriorityThreadPool(IDownloadCallback downloadCallback) {
        // The priority queue is unbounded, so offers never fail and the executor adds no threads
        // beyond the three core ones; the first three tasks start directly on new threads, and
        // only later ones wait and get ordered.
        executor = new SmartThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                60, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(11, new TaskComparator())
        );
        mDownloadCallback = downloadCallback;
        Logger.i(TAG, "start ConcurrentBatchProcessor");
    }

    /**
     * 批量添加下载任务
     *
     * @param resourceId resourceId
     * @param priority   priority
     */
    public void addBatchTasks(Set<String> resourceId, TaskPriority priority) {
        try {
            taskLock.lock();
            for (String resource : resourceId) {
                // execute keeps the task unwrapped so TaskComparator can order it by priority
                executor.execute(new BundleDownloadTask(resource, priority, this, mDownloadCallback));
            }
            Logger.i(TAG, "had add " + resourceId.size() + " task");
        } catch (Exception e) {
            // A failure while submitting sets the caller's interrupt flag and is otherwise
            // swallowed; tasks of the batch already handed to the executor stay queued.
            Thread.currentThread().interrupt();
        } finally {
            taskLock.unlock();
        }
    }

    /**
     * add single task
     *
     * @param resourceId resourceId
     * @param priority   priority
     */
    public void addTask(String resourceId, TaskPriority priority) {
        try {
            taskLock.lock();
            executor.execute(new BundleDownloadTask(resourceId, priority, this, mDownloadCallback));
            Logger.i(TAG, "add task: " + resourceId);
        } catch (Exception e) {
            // Same handling as the batch path: interrupt flag set, exception swallowed, lock
            // released in finally.
            Thread.currentThread().interrupt();
        } finally {
            taskLock.unlock();
        }
    }
}

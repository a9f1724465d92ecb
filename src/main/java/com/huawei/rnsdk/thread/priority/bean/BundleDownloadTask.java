package com.huawei.rnsdk.thread.priority.bean;

import com.huawei.rnsdk.module.impl.IDownloadCallback;
import com.huawei.rnsdk.thread.priority.PriorityThreadPool;
import com.huawei.rnsdk.util.Logger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载任务类
 */
public class BundleDownloadTask implements Runnable {
    private final String TAG = "BundleDownloadTask";

    private final AtomicInteger completedTasks = new AtomicInteger(0);

    /**
     * Both counters belong to this task alone, and totalTasks is 1 after construction.
     */
    private final AtomicInteger totalTasks = new AtomicInteger(0);

    private TaskPriority priority;

    private final PriorityThreadPool manager;

    private String bundleId;

    private IDownloadCallback downloadCallback;

    /**
     * 构造方法
     *
     * @param bundleId         id
     * @param priority         优先级
     * @param manager          线程池管理
     * @param downloadCallback 回调
     */
    public BundleDownloadTask(String bundleId, TaskPriority priority, PriorityThreadPool manager,
        IDownloadCallback downloadCallback) {
        // A null downloadCallback makes run() throw; the exception is caught and logged there.
        this.priority = priority;
        this.manager = manager;
        this.bundleId = bundleId;
        totalTasks.incrementAndGet();
        this.downloadCallback = downloadCallback;
    }

    public String getBundleId() {
        return bundleId;
    }

    public AtomicInteger getCompletedTasks() {
        return completedTasks;
    }

    public PriorityThreadPool getManager() {
        return manager;
    }

    public TaskPriority getPriority() {
        return priority;
    }

    @Override
    public void run() {
        try {
            downloadCallback.createTask(bundleId);
            completedTasks.incrementAndGet();
            // With totalTasks at 1, this fires after every run whose createTask returns normally.
            // A second run() makes completedTasks 2, and it will not fire again.
            if (completedTasks.get() == totalTasks.get()) {
                downloadCallback.downloadAllBundleFinish();
            }
        } catch (Exception e) {
            // The failure is logged and reported, and the caller still gets the finish callback
            // once.
            Logger.e(TAG, "download task interrupt: " + bundleId + ", e:" + e.getMessage());
            if (downloadCallback != null) {
                downloadCallback.onComplete(false, null);
                if (completedTasks.incrementAndGet() == totalTasks.get()) {
                    downloadCallback.downloadAllBundleFinish();
                }
            }
        }

    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    /**
     * The queue reads the priority only when it compares entries. Changing it after execute() does
     * not re-sort a queued task.
     */
    public void setPriority(TaskPriority priority) {
        this.priority = priority;
    }
}

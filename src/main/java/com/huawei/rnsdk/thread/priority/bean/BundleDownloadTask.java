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

    private static final AtomicInteger completedTasks = new AtomicInteger(0);

    /**
     * Both counters are shared by all tasks: each construction adds one to totalTasks, each run one
     * to completedTasks.
     */
    private static final AtomicInteger totalTasks = new AtomicInteger(0);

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
            // Fires once every task created so far has run.
            if (completedTasks.get() == totalTasks.get()) {
                downloadCallback.downloadAllBundleFinish();
            }
        } catch (Exception e) {
            // The failure is logged and reported, and still counts toward the finish callback.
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

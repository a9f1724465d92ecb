/*
 * Orders queued download tasks by ascending priority value, so a PriorityBlockingQueue hands out
 * the smallest value first.
 */
package com.huawei.rnsdk.thread.priority;

import com.huawei.rnsdk.thread.priority.bean.BundleDownloadTask;

import java.util.Comparator;

/**
 * 优先级比较器
 */
public class TaskComparator implements Comparator<Runnable> {
    @Override
    public int compare(Runnable task1, Runnable task2) {
        if (task1 instanceof BundleDownloadTask && task2 instanceof BundleDownloadTask) {
            BundleDownloadTask download1 = (BundleDownloadTask) task1;
            BundleDownloadTask download2 = (BundleDownloadTask) task2;
            return Integer.compare(download1.getPriority().getValue(), download2.getPriority().getValue());
        }
        // Any other Runnable compares equal, leaving its queue position unordered.
        return 0;
    }
}

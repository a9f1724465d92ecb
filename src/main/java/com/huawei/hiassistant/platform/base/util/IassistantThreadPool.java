package com.huawei.hiassistant.platform.base.util;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * SDK后台线程池：网络请求、上报等不占识别线程的任务
 */
public class IassistantThreadPool {
    private static final String TAG = "IassistantThreadPool";

    private static final int CORE_POOL_SIZE = 4;

    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    private IassistantThreadPool() {
    }

    private static class InstanceHolder {
        private static final IassistantThreadPool INSTANCE = new IassistantThreadPool();
    }

    public static IassistantThreadPool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    /**
     * 延时执行
     *
     * @param runnable 任务
     * @param delayMillis 延时，毫秒
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            return;
        }
        try {
            executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException e) {
            KitLog.error(TAG, "task rejected");
        }
    }
}

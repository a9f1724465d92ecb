package com.huawei.hag.abilitykit.utils;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The kit's shared pool: queued tasks run by PriorityRunnable order (higher priority first, then
 * creation order).
 */
public class PriorityThreadPoolUtil {
    private static final int POOL_SIZE = 4;

    private static final long KEEP_ALIVE_SECONDS = 60L;

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE,
        KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new PriorityBlockingQueue<>());

    static {
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private PriorityThreadPoolUtil() {
    }

    public static void executor(PriorityRunnable runnable) {
        if (runnable != null) {
            EXECUTOR.execute(runnable);
        }
    }
}

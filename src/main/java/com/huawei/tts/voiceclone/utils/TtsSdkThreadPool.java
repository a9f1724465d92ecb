/*
 * Process-wide holder of two thread pools for background work: execute runs a task as soon as a
 * worker is free, and executeDelay runs it after a delay given in seconds.
 */
package com.huawei.tts.voiceclone.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TtsSdkThreadPool {
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Size of both pools; with 4 processors this is 9 threads.
     */
    public static final int THREAD_POOL_MAX_LENGTH = CPU_COUNT * 2 + 1;
    /**
     * Created eagerly at class load, so the locked null check in getInstance only runs if the
     * field is set back to null.
     */
    public static volatile TtsSdkThreadPool sInstance = new TtsSdkThreadPool();
    public final ExecutorService mThreadPool;
    public final ScheduledExecutorService mScheduledPool;

    public TtsSdkThreadPool() {
        mThreadPool = Executors.newFixedThreadPool(THREAD_POOL_MAX_LENGTH);
        mScheduledPool = Executors.newScheduledThreadPool(THREAD_POOL_MAX_LENGTH);
    }

    public static TtsSdkThreadPool getInstance() {
        if (sInstance == null) {
            synchronized (TtsSdkThreadPool.class) {
                if (sInstance == null) {
                    sInstance = new TtsSdkThreadPool();
                }
            }
        }
        return sInstance;
    }

    public void execute(Runnable runnable) {
        // Null tasks are dropped silently; other tasks wait in the pool's queue while all workers
        // are busy.
        if (runnable != null) {
            mThreadPool.execute(runnable);
        }
    }

    /**
     * Add a time-consuming task that needs to be deferred to the work queue
     *
     * @param runnable Delaying tasks
     * @param delaySeconds delay time
     */
    public void executeDelay(Runnable runnable, long delaySeconds) {
        if (runnable != null) {
            mScheduledPool.schedule(runnable, delaySeconds, TimeUnit.SECONDS);
        }
    }
}

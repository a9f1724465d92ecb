/*
 * Thin ThreadPoolExecutor subclass built with the library's default thread factory and rejection
 * policy.
 */
package com.huawei.rnsdk.thread.priority;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 自定义线程池
 */
public class SmartThreadPoolExecutor extends ThreadPoolExecutor {
    /**
     * 创建线程池
     *
     * @param corePoolSize    corePoolSize
     * @param maximumPoolSize maximumPoolSize
     * @param keepAliveTime   keepAliveTime
     * @param unit            unit
     * @param queueTask       queueTask
     */
    public SmartThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
        TimeUnit unit, BlockingQueue<Runnable> queueTask) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, queueTask);
    }

    @Override
    public void execute(Runnable command) {
        // Both branches forward to the standard execute, so thread creation and queueing match a
        // plain ThreadPoolExecutor.
        if (getPoolSize() < getCorePoolSize()) {
            super.execute(command);
        } else {
            super.execute(command);
        }
    }
}

/*
 * Provides two lazily built executors, shared through one process-wide instance: a single-thread
 * queue for air-link work and a bounded, growable pool for soft-bus work. Callers only submit
 * Runnables. The synchronized getters make sure each executor is created once, even when two
 * threads use it for the first time together.
 */
package com.huawei.wakeup.coordination.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public class WakeupThreadPool {
    /**
     * 空中连接线程数量
     */
    private static final int AIR_LINK_MAX_CORE_POOL_SIZE = 1;

    /**
     * 软总线核心线程数量
     */
    private static final int MAX_CORE_POOL_SIZE = 2;
    
    /**
     * 线程池中非核心线程的空闲存活时间
     */
    private static final int KEEP_ALIVE_TIME = 30;
    
    /**
     * 线程池中可并发的最大线程数
     */
    private static final int MAX_THREAD_COUNT = 10;

    private ExecutorService softBusExecutorService;

    private ExecutorService airLinkExecutorService;

    private synchronized ExecutorService getAirLinkExecutorService() {
        if (airLinkExecutorService == null) {
            // One thread with an unbounded queue, so air-link tasks run one at a time in
            // submission order.
            airLinkExecutorService = new ThreadPoolExecutor(AIR_LINK_MAX_CORE_POOL_SIZE,
                    AIR_LINK_MAX_CORE_POOL_SIZE, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
                    new ThreadPoolExecutor.DiscardOldestPolicy());
        }
        return airLinkExecutorService;
    }

    public static WakeupThreadPool getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private synchronized ExecutorService getSoftBusExecutorService() {
        if (softBusExecutorService == null) {
            // Two core threads run first, then up to 10 tasks queue, then extra threads are added
            // up to 10 in total. For example, 22 tasks submitted together fill all ten threads and
            // the queue, and a 23rd discards the oldest queued task. Extra threads end after 30
            // idle seconds.
            softBusExecutorService = new ThreadPoolExecutor(MAX_CORE_POOL_SIZE,
                MAX_THREAD_COUNT, KEEP_ALIVE_TIME, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(MAX_THREAD_COUNT), new ThreadPoolExecutor.DiscardOldestPolicy());
        }

        return softBusExecutorService;
    }

    public void executeAirLink(Runnable command) {
        this.getAirLinkExecutorService().execute(command);
    }

    public void executeSoftBus(Runnable command) {
        this.getSoftBusExecutorService().execute(command);
    }

    public static class InstanceHolder {
        private static final WakeupThreadPool INSTANCE = new WakeupThreadPool();

        private InstanceHolder() {
        }
    }
}

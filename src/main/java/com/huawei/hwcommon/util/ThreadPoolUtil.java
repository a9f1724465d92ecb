/*
 * Provides one process-wide thread pool. The holder class creates the single instance on the first
 * getInstance call, its constructor builds the executor, and execute hands tasks to it.
 */
package com.huawei.hwcommon.util;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {

    private ThreadPoolUtil() {
        initExecutor();
    }

    public static ThreadPoolUtil getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The JVM runs the holder's static initializer only once, so concurrent first calls share one
     * instance without locking.
     */
    public static class SingletonHolder {
        public static final ThreadPoolUtil instance = new ThreadPoolUtil();

        public static ThreadPoolUtil getInstance() {
            return SingletonHolder.instance;
        }
    }

    public ThreadPoolExecutor executor = null;

    public final void initExecutor() {
        int keepAliveTime = 0;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;

        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        ThreadFactory factory = Executors.defaultThreadFactory();
        ThreadPoolExecutor.DiscardPolicy discardPolicy = new ThreadPoolExecutor.DiscardPolicy();

        // Because the queue is unbounded it never fills, so the pool stays at 3 threads and the
        // maximum of 5 and the zero keep-alive are not used. The discard policy then applies only
        // to tasks rejected after shutdown.
        this.executor = new ThreadPoolExecutor(3, 5, keepAliveTime, timeUnit, workQueue, factory, discardPolicy);
    }

    public void execute(Runnable command) {
        this.executor.execute(command);
    }
}

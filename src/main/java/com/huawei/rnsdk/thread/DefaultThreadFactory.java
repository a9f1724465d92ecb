/*
 * Creates threads named prefix plus a counter that starts at 1, each with the given uncaught
 * exception handler. The new thread sets its own Android process-level priority when it starts
 * running.
 */
package com.huawei.rnsdk.thread;

import android.os.Process;

import com.huawei.rnsdk.util.Logger;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 默认线程工厂
 *
 */
public class DefaultThreadFactory implements ThreadFactory {
    /**
     * 默认线程优先级
     */
    public static final int DEFAULT_PRIORITY = 9;

    /**
     * Android nice values run from -20 to 19, and lower values mean higher priority, so -20 is the
     * top of the accepted range.
     */
    public static final int PRIORITY_HIGHEST = -20;

    private static final String TAG = "DefaultThreadFactory";

    /**
     * Starts at 1, so threads are named prefix1, prefix2 and so on.
     */
    private final AtomicInteger mCount = new AtomicInteger(1);

    private final String mDefaultNamePrefix;

    private final Thread.UncaughtExceptionHandler mUncaughtExceptionHandler;

    /**
     * Android nice value applied to each new thread; it stays 9 unless a valid priority is passed.
     */
    private int mPriority = DEFAULT_PRIORITY;

    /**
     * constructor
     *
     * @param prefix 名称前缀
     * @param uncaughtExceptionHandler 异常处理handle
     */
    public DefaultThreadFactory(String prefix, Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this(prefix, uncaughtExceptionHandler, DEFAULT_PRIORITY);
    }

    /**
     * constructor
     *
     * @param prefix 名称前缀
     * @param uncaughtExceptionHandler 异常处理handle
     * @param priority 范围：[PRIORITY_HIGHEST, 19], 数值越小，优先级越高
     */
    public DefaultThreadFactory(String prefix, Thread.UncaughtExceptionHandler uncaughtExceptionHandler,
        int priority) {
        mDefaultNamePrefix = prefix;
        mUncaughtExceptionHandler = uncaughtExceptionHandler;
        // Accepts values from -20 to Process.THREAD_PRIORITY_LOWEST (19). An out-of-range value
        // such as 25 is logged and the default of 9 is kept.
        if (priority > Process.THREAD_PRIORITY_LOWEST || priority < PRIORITY_HIGHEST) {
            Logger.i(TAG, "set thread priority failed. out of range. priority: " + priority);
            return;
        }
        mPriority = priority;
    }

    /**
     * 返回线程工厂的优先级数值
     *
     * @param factory 线程工厂
     * @return 优先级数值
     */
    public static int getPriority(DefaultThreadFactory factory) {
        return factory.mPriority;
    }

    /**
     * 创建线程
     *
     * @param runnable 线程的runnable
     * @return 线程
     */
    @Override
    public Thread newThread(Runnable runnable) {
        Thread threadHandler = new Thread(runnable, this.mDefaultNamePrefix + this.mCount.getAndIncrement()) {
            @Override
            public void run() {
                // setThreadPriority without a thread id changes the calling thread, so it has to
                // run here on the new thread rather than in newThread, which runs on the caller's
                // thread.
                Process.setThreadPriority(DefaultThreadFactory.getPriority(DefaultThreadFactory.this));
                super.run();
            }
        };
        threadHandler.setUncaughtExceptionHandler(this.mUncaughtExceptionHandler);
        return threadHandler;
    }
}

package com.huawei.vassistant.phonebase.tools;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MultiThreadPool extends BaseThreadPool {
    /**
     * Each thread name ends with the System.nanoTime value taken when that thread is created.
     */
    public static final ThreadFactory threadFactory = command -> new Thread(command,
            "VaMultiThreadPool-" + System.nanoTime());

    private MultiThreadPool() {
        // 核心线程数为 CPU 核数，最大线程数为其 2 倍加 1；队列满时 AbortPolicy 拒绝新提交的任务并抛出异常
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // ThreadPoolExecutor adds threads beyond the core count only after this queue is full. On
        // 8 cores it runs 8 threads until 160 tasks are queued, then grows to 17. Tasks past that
        // are rejected with a RejectedExecutionException.
        LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>(160);
        executor = new ThreadPoolExecutor(availableProcessors, availableProcessors * 2 + 1, 60L, TimeUnit.SECONDS,
                queue, threadFactory, new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * The instance is created on the first call, when the holder class initializes.
     */
    public static MultiThreadPool getInstance() {
        return SingletonHolder.getInstance();
    }

    public Executor getExecutor() {
        return executor;
    }

    //使用静态Holder 来实现单例
    private static class SingletonHolder {
        public static final MultiThreadPool INSTANCE = new MultiThreadPool();

        public SingletonHolder() {}

        public static MultiThreadPool getInstance() {
            return INSTANCE;
        }
    }
}

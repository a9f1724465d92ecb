package com.huawei.hiscenario.common.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools of the module, their threads named after the pool.
 */
public final class ExecutorsUtils {
    private ExecutorsUtils() {
    }

    /**
     * Threads named namePrefix-1, namePrefix-2, ...
     */
    public static ThreadFactory createThreadFactory(String namePrefix) {
        AtomicInteger count = new AtomicInteger(0);
        return runnable -> new Thread(runnable, namePrefix + "-" + count.incrementAndGet());
    }

    public static ExecutorService newFixedThreadPool(int threads, String namePrefix) {
        return new ThreadPoolExecutorEnhance(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
            createThreadFactory(namePrefix));
    }
}

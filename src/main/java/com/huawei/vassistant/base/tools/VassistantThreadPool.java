package com.huawei.vassistant.base.tools;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * A named-task thread pool of the app.
 */
public interface VassistantThreadPool {
    /**
     * Each thread is named "VaThread-" with the System.nanoTime value taken when it is created.
     */
    ThreadFactory THREAD_FACTORY = command -> new Thread(command, "VaThread-" + System.nanoTime());

    /**
     * Runs command on the pool; the worker thread carries taskName while it runs.
     *
     * @param command the task
     * @param taskName the task name
     */
    void execute(Runnable command, String taskName);

    /**
     * Runs task on the pool and gives its result.
     *
     * @param <T> the result type
     * @param task the task
     * @param taskName the task name
     * @return the future of the result
     */
    <T> Future<T> submit(Callable<T> task, String taskName);

    ExecutorService getThreadPool();
}

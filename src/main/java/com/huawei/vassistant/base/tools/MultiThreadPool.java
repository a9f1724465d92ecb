package com.huawei.vassistant.base.tools;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool with a queue of 160 tasks; tasks past a full queue are dropped with a log line.
 */
public class MultiThreadPool implements VassistantThreadPool {
    private static final String TAG = "MultiThreadPool";

    private static final int MAX_TASK_SIZE = 160;

    private final ThreadPoolExecutor executor;

    /**
     * @param coreSize threads kept alive
     * @param maxSize threads once the queue is full
     */
    public MultiThreadPool(int coreSize, int maxSize) {
        executor = new ThreadPoolExecutor(coreSize, maxSize, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(MAX_TASK_SIZE), THREAD_FACTORY, new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * The shared pool: as many core threads as processors, twice as many plus one at most.
     */
    public static MultiThreadPool getInstance() {
        return Holder.INSTANCE;
    }

    public Executor getExecutor() {
        return executor;
    }

    @Override
    public ExecutorService getThreadPool() {
        return executor;
    }

    @Override
    public void execute(Runnable command, String taskName) {
        if (command == null) {
            VaLog.error(TAG, "Runnable is null");
            return;
        }
        try {
            executor.execute(() -> {
                if (!TextUtils.isEmpty(taskName)) {
                    Thread.currentThread().setName(taskName);
                }
                command.run();
            });
        } catch (RejectedExecutionException e) {
            VaLog.error(TAG, "{} execute is rejected", taskName);
        }
    }

    @Override
    public <T> Future<T> submit(Callable<T> task, String taskName) {
        try {
            return executor.submit(() -> {
                if (!TextUtils.isEmpty(taskName)) {
                    Thread.currentThread().setName(taskName);
                }
                return task.call();
            });
        } catch (RejectedExecutionException e) {
            VaLog.error(TAG, "{} submit is rejected", taskName);
            CompletableFuture<T> failed = new CompletableFuture<>();
            failed.completeExceptionally(e);
            return failed;
        }
    }

    private static class Holder {
        private static final int CPU = Runtime.getRuntime().availableProcessors();

        private static final MultiThreadPool INSTANCE = new MultiThreadPool(CPU, CPU * 2 + 1);
    }
}

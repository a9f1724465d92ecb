/*
 * Wraps one process-wide scheduled executor, sized to the CPU count, for one-shot delayed tasks
 * and fixed-delay repeating tasks, all timed in milliseconds. A non-empty task name is set on the
 * worker thread before each run and is not restored afterwards.
 */
package com.huawei.vassistant.phonebase.tools;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.phonebase.util.VaLog;

import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class ScheduledThreadPool {
    private static final String TAG = "ScheduledThreadPool";
    public static final ThreadFactory threadFactory = command -> new Thread(command,
        "VaScheduledThreadPool-" + System.nanoTime());

    /**
     * Created once by the private constructor; its delay queue is unbounded, so a full queue never
     * causes rejection.
     */
    public ScheduledExecutorService scheduledExecutor;

    private ScheduledThreadPool() {
        scheduledExecutor = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors(),
            threadFactory);
    }

    public static ScheduledThreadPool getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * A null runnable yields an empty Optional; otherwise the Optional holds the future, which can
     * cancel the task before it runs.
     */
    public Optional<ScheduledFuture> scheduleDelayed(Runnable runnable, String taskName, long delayTime) {
        // 不设置拒绝策略
        if (runnable == null) {
            VaLog.error(TAG, "Runnable is null");
            return Optional.empty();
        }

        VaLog.debug(TAG, "Execute runnable in delayThreadPool, name: {}", taskName);
        return Optional.ofNullable(TextUtils.isEmpty(taskName)
            ? scheduledExecutor.schedule(runnable, delayTime, TimeUnit.MILLISECONDS)
            : scheduledExecutor.schedule(() -> {
                Thread.currentThread().setName(taskName);
                runnable.run();
            }, delayTime, TimeUnit.MILLISECONDS));
    }

    /**
     * The first run starts after initialDelay and each later run starts period milliseconds after
     * the previous one finishes; if a run throws, later runs are suppressed, and cancelling the
     * returned future stops the repetition.
     */
    public ScheduledFuture scheduleFixedDelay(@NonNull Runnable runnable, long initialDelay, long period,
                                              String taskName) {
        VaLog.debug(TAG, "Execute runnable in scheduleWithFixedDelayed, name: {}", taskName);
        return TextUtils.isEmpty(taskName) ? scheduledExecutor.scheduleWithFixedDelay(runnable, initialDelay,
            period, TimeUnit.MILLISECONDS) : scheduledExecutor.scheduleWithFixedDelay(() -> {
                Thread.currentThread().setName(taskName);
                runnable.run();
            }, initialDelay, period, TimeUnit.MILLISECONDS);
    }

    //使用静态Holder 来实现单例
    private static class SingletonHolder {
        /**
         * The holder class is initialised on the first getInstance call, so the executor and its
         * threads are created lazily and exactly once.
         */
        public static final ScheduledThreadPool INSTANCE = new ScheduledThreadPool();

        public SingletonHolder() {}

        public static ScheduledThreadPool getInstance() {
            return INSTANCE;
        }
    }
}

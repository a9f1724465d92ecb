/*
 * Wraps a Callable to log its start, its end and its elapsed time under taskName, returning the
 * wrapped result unchanged.
 */
package com.huawei.rnsdk.thread;

import androidx.annotation.NonNull;

import com.huawei.rnsdk.util.Logger;

import java.util.concurrent.Callable;

/**
 * 任务包装类
 *
 */
public class CallableWrapper<V> implements Callable<V> {
    private static final String TAG = "TaskCallableWrapper";

    private final Callable<V> mCallable;

    private final String taskName;

    /**
     * 构造函数
     *
     * @param callable 被包装的任务
     * @param taskName 任务名称
     */
    public CallableWrapper(@NonNull Callable<V> callable, @NonNull String taskName) {
        this.mCallable = callable;
        this.taskName = taskName;
    }

    /**
     * 任务运行方法
     *
     * @return 任务执行结果
     * @throws Exception 异常
     */
    @Override
    public V call() throws Exception {
        Logger.i(TAG, "TASK_RUN_START: Thread-name: " + taskName + " running start");
        long startTime = System.currentTimeMillis();
        // An exception from the wrapped task propagates to the caller and skips the end log.
        V result = mCallable.call();
        Logger.i(TAG,
            "TASK_RUN_END: Thread-name: " + taskName + " running end, costTime:" + (
                System.currentTimeMillis() - startTime));
        return result;
    }
}

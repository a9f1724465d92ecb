/*
 * Runs Runnable and Callable tasks on an executor that a subclass assigns, first renaming the
 * worker thread to the task name if one is given. Null inputs and RejectedExecutionException are
 * logged instead of thrown.
 */
package com.huawei.vassistant.phonebase.tools;

import android.text.TextUtils;

import com.huawei.vassistant.phonebase.util.VaLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

public class BaseThreadPool implements VassistantThreadPool {
    private static final String TAG = "BaseThreadPool";
    /**
     * Null here; subclasses assign it in their constructors, and execute drops every task while it
     * stays null.
     */
    public ExecutorService executor;

    @Override
    public void execute(Runnable command, String taskName) {
        if (executor == null) {
            VaLog.error(TAG, "threadPool is null ");
            return;
        }
        if (command == null) {
            VaLog.error(TAG, "Runnable is null ");
            return;
        }
        try {
            if (TextUtils.isEmpty(taskName)) {
                executor.execute(command);
            } else {
                // The name is not restored after the task ends, so a later unnamed task on the
                // same pooled thread runs under it.
                executor.execute(() -> {
                    Thread.currentThread().setName(taskName);
                    command.run();
                });
            }
        } catch (RejectedExecutionException e) {
            VaLog.error(TAG, taskName + "execute is Rejected，Reason:" + e);
        }
    }

    @Override
    public <T> Future<T> submit(Callable<T> task, String taskName) {
        if (task == null) {
            VaLog.error(TAG, "callable is null");
            // Callers get a DefaultFuture instead of null when there is no task or the pool
            // rejects it.
            return new DefaultFuture<>();
        }
        try {
            if (TextUtils.isEmpty(taskName)) {
                return executor.submit(task);
            } else {
                Callable<T> callable = () -> {
                    Thread.currentThread().setName(taskName);
                    return task.call();
                };
                return executor.submit(callable);
            }
        } catch (RejectedExecutionException e) {
            VaLog.error(TAG, taskName + " submit is Rejected，Reason:" + e);
        }
        return new DefaultFuture<>();
    }
}

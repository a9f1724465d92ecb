package com.huawei.vassistant.phonebase.tools;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 任务未能提交时返回的Future: 已完成, 结果为null, 不可取消
 *
 * @param <T> 结果类型
 */
public class DefaultFuture<T> implements Future<T> {
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public T get() {
        return null;
    }

    @Override
    public T get(long timeout, TimeUnit unit) {
        return null;
    }
}

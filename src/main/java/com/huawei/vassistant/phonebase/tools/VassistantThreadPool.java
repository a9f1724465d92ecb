package com.huawei.vassistant.phonebase.tools;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public interface VassistantThreadPool {
    /**
     * Same value as the literal 160 used for the queue capacity in MultiThreadPool and
     * SingleThreadPool. Change them together.
     */
    int MAX_TASK_SIZE = 160;

    /**
     * 提交一个任务，这个任务没有返回结果
     *
     * @param command 运行的任务
     * @param taskName 任务名称
     */
    void execute(Runnable command, String taskName);

    /**
     * 提交一个任务，这个任务有一个类型为T的返回值
     *
     * @param <T> 泛型
     * @param task Callable 任务
     * @param taskName 任务名称
     * @return future 类
     */
    <T> Future<T> submit(Callable<T> task, String taskName);
}

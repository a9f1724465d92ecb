/*
 * Wraps a Runnable with a label, a delay, at most one dependency and an executed flag that
 * BootTaskManager reads and sets while dispatching; run times the task and logs its duration.
 */
package com.huawei.vassistant.base.vaboot;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;

/**
 * 任务封装
 *
 */
public class BootTaskWrapper implements BootTaskAdapter {
    private static final String TAG = "BootTaskWrapper";
    public Runnable bootTask;

    public BootTaskWrapper dependency;
    public String taskLabel;
    public long delayMillis;
    /**
     * Declared volatile because runWithDependencies reads it outside any lock.
     */
    public volatile boolean executed;
    /**
     * The default name is the identity hash as a string, and dependOn can overwrite it with the
     * dependency's name.
     */
    public String name = String.valueOf(hashCode());


    public BootTaskWrapper(@NonNull Runnable bootTask) {
        this(bootTask, "", 0);
    }

    public BootTaskWrapper(@NonNull Runnable bootTask, String taskLabel, long delayMillis) {
        this.bootTask = bootTask;
        this.taskLabel = taskLabel;
        this.delayMillis = delayMillis;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 依赖其他任务
     *
     * @param taskToDepend  需要依赖的任务
     */
    @Override
    public void depend(Runnable taskToDepend) {
        if (taskToDepend == null) {
            return;
        }
        // Delegates to the manager singleton, which may queue the dependency as a new async task.
        BootTaskManager.getInstance().dependOn(this, taskToDepend);
    }

    /**
     * 获得bootTask
     *
     * @return Runnable Runnable 可执行
     */
    @Override
    public Runnable getBootTask() {
        return bootTask;
    }

    /**
     * 获取任务名称
     *
     * @return String 任务名称字符串
     */
    @Override
    public String taskName() {
        // The label wins when non-empty, so an empty label with name "1234" gives "1234".
        return TextUtils.isEmpty(taskLabel) ? name : taskLabel;
    }

    /**
     * 执行bootTask
     *
     */
    @Override
    public void run() {
        long start = System.currentTimeMillis();
        // An exception from the task propagates out of run and skips the timing log.
        bootTask.run();
        VaLog.info(TAG, "BootTask cost: {}ms, taskname: {} threadName: {}",
                System.currentTimeMillis() - start, taskLabel, Thread.currentThread().getName());
    }
}

package com.huawei.vassistant.base.vaboot;

/**
 * A boot task as VaBoot hands it back, so callers can order it after another task.
 */
public interface BootTaskAdapter extends Runnable {
    /**
     * Runs this task only after taskToDepend has run.
     *
     * @param taskToDepend the task to run first
     */
    void depend(Runnable taskToDepend);

    Runnable getBootTask();

    String taskName();
}

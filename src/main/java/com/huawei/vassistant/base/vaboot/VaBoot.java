/*
 * Static entry points that forward to the BootTaskManager singleton for queuing and starting
 * startup tasks. The adapter-returning overloads let callers chain depend. addTask,
 * addUnnamedTask, addBackgroundTask, addDelayedTask, start and startTasks are aliases of the
 * methods above.
 */
package com.huawei.vassistant.base.vaboot;

/**
 * 启动策略接口
 *
 */
public class VaBoot {
    /**
     * 添加主线程任务
     *
     * @param runTask runTask
     */
    public static void addMainTask(Runnable runTask) {
        // A null Runnable is ignored by the manager without any error.
        BootTaskManager.getInstance().addMainTask(runTask);
    }

    /**
     * 添加异步任务
     *
     * @param runTask runTask
     * @param taskLabel taskLabel
     * @param delay delay
     */
    public static void addAsyncTask(Runnable runTask, String taskLabel, long delay) {
        // The returned adapter is discarded, so callers of this overload cannot attach a
        // dependency.
        BootTaskManager.getInstance().addAsyncTask(runTask, taskLabel, delay);
    }

    /**
     * 添加异步启动任务，并返回BootTaskAdapter对象
     *
     * @param runTask runTask
     * @return BootTaskAdapter
     */
    public static BootTaskAdapter addAsyncTask(Runnable runTask) {
        // Empty label and zero delay, so the task goes to executePriority2 and its log line
        // carries an empty label.
        return BootTaskManager.getInstance().addAsyncTask(runTask, "", 0);
    }

    /**
     * 添加异步启动任务，并返回BootTaskAdapter对象，以控制任务之间的先后顺序
     *
     * @param runTask runTask
     * @param taskLabel taskLabel
     * @return BootTaskAdapter
     */
    public static BootTaskAdapter addAsyncTask(Runnable runTask, String taskLabel) {
        // Zero delay, so only the label differs from the single-argument overload.
        return BootTaskManager.getInstance().addAsyncTask(runTask, taskLabel, 0);
    }

    /**
     * 执行启动任务
     *
     */
    public static void startAll() {
        BootTaskManager.getInstance().startAll();
    }

    /**
     * Same as the two-argument addAsyncTask.
     */
    public static BootTaskAdapter addTask(Runnable runTask, String taskLabel) {
        return addAsyncTask(runTask, taskLabel);
    }

    public static BootTaskAdapter addUnnamedTask(Runnable runTask) {
        return addAsyncTask(runTask);
    }

    public static BootTaskAdapter addBackgroundTask(Runnable runTask) {
        return addAsyncTask(runTask);
    }

    /**
     * Same as the three-argument addAsyncTask; a nonzero delay sends the task to executeDelayed.
     */
    public static void addDelayedTask(Runnable runTask, String taskLabel, long delay) {
        addAsyncTask(runTask, taskLabel, delay);
    }

    /**
     * start and startTasks both behave exactly like startAll.
     */
    public static void start() {
        startAll();
    }

    public static void startTasks() {
        startAll();
    }
}

package com.huawei.hiscenario;

import com.huawei.hiscenario.common.newlog.FastLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tasks kept for a tab until it shows again: a detail page that sends the user to "my scenes" queues
 * the refresh of that page under its key, and the page runs the queue when it resumes.
 */
public final class SceneCacheUtil {
    private static final Map<String, List<Runnable>> PENDING = new HashMap<>();

    private SceneCacheUtil() {
    }

    /**
     * Queues a task under a key.
     *
     * @param key the tab key, for example "myScenes"
     * @param task run by runPendingTasks for that key
     */
    public static synchronized void addPendingTask(String key, Runnable task) {
        if (key == null || task == null) {
            return;
        }
        PENDING.computeIfAbsent(key, k -> new ArrayList<>()).add(task);
    }

    /**
     * Same as addPendingTask.
     */
    public static void put(String key, Runnable task) {
        addPendingTask(key, task);
    }

    /**
     * Runs, in order, and drops the tasks queued under a key. A failing task is logged and does not
     * stop the others.
     *
     * @param key the tab key
     */
    public static void runPendingTasks(String key) {
        List<Runnable> tasks;
        synchronized (SceneCacheUtil.class) {
            tasks = PENDING.remove(key);
        }
        if (tasks == null) {
            return;
        }
        for (Runnable task : tasks) {
            try {
                task.run();
            } catch (RuntimeException e) {
                FastLogger.error("pending task for {} failed", key);
            }
        }
    }
}

package com.huawei.vassistant.base.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The app's shared threads: the main-thread handler, one background handler thread, the multi
 * pool (the many field names below are the names callers use for it), a priority pool and a
 * single-thread pool that keeps submission order.
 */
public class AppExecutors {
    private static final String TAG = "AppExecutors";

    private static final int CPU = Runtime.getRuntime().availableProcessors();

    public static final MultiThreadPool multiPool = MultiThreadPool.getInstance();

    public static final MultiThreadPool MULTI_POOL = multiPool;

    public static final MultiThreadPool INSTANCE = multiPool;

    public static final VassistantThreadPool MULTI_EXECUTOR = multiPool;

    public static final VassistantThreadPool multiScheduler = multiPool;

    public static final VassistantThreadPool taskExecutor = multiPool;

    public static final VassistantThreadPool TASK_EXECUTOR = multiPool;

    public static final VassistantThreadPool backgroundExecutor = multiPool;

    public static final VassistantThreadPool BACKGROUND_EXECUTOR = multiPool;

    public static final VassistantThreadPool executor = multiPool;

    public static final VassistantThreadPool EXECUTOR = multiPool;

    public static final VassistantThreadPool threadPool = multiPool;

    public static final VassistantThreadPool THREAD_POOL = multiPool;

    public static final VassistantThreadPool SHARED_EXECUTOR = multiPool;

    public static final VassistantThreadPool defaultExecutor = multiPool;

    public static final VassistantThreadPool asyncExecutor = multiPool;

    public static final VassistantThreadPool SUB_THREAD = multiPool;

    public static final VassistantThreadPool RELEASE_EXECUTOR = multiPool;

    public static final VassistantThreadPool AUDIO_EXECUTOR = multiPool;

    /**
     * One thread: tasks run one at a time in the order they were given.
     */
    public static final MultiThreadPool singlePool = new MultiThreadPool(1, 1);

    /**
     * Kept apart from the multi pool so its tasks don't wait behind the multi pool's queue.
     */
    public static final MultiThreadPool priorityPool = new MultiThreadPool(CPU, CPU * 2 + 1);

    /**
     * Priority tasks waiting behind a running one of the same name.
     */
    private static final Map<String, Deque<Runnable>> PRIORITY_QUEUES = new HashMap<>();

    public static final ScheduledPool scheduledPool = new ScheduledPool();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private AppExecutors() {
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    public static Handler mainHandler() {
        return MAIN_HANDLER;
    }

    public static Handler mainThread() {
        return MAIN_HANDLER;
    }

    public static Handler getHandler() {
        return MAIN_HANDLER;
    }

    /**
     * The background handler thread, started on first use.
     */
    public static HandlerThread getHandlerThread() {
        return Async.THREAD;
    }

    public static Handler getAsyncHandler() {
        return Async.HANDLER;
    }

    public static Handler getWorkHandler() {
        return Async.HANDLER;
    }

    public static void execute(Runnable runnable, String taskName) {
        multiPool.execute(runnable, taskName);
    }

    public static void runAsync(Runnable runnable, String taskName) {
        multiPool.execute(runnable, taskName);
    }

    public static void runInBackground(Runnable runnable, String taskName) {
        multiPool.execute(runnable, taskName);
    }

    public static void runTask(Runnable runnable, String taskName) {
        multiPool.execute(runnable, taskName);
    }

    /**
     * Tasks of one name run one after another in the order given (the chat records' work on one
     * record), tasks of different names side by side.
     */
    public static void executePriority2(Runnable runnable, String taskName) {
        synchronized (PRIORITY_QUEUES) {
            Deque<Runnable> waiting = PRIORITY_QUEUES.get(taskName);
            if (waiting != null) {
                waiting.add(runnable);
                return;
            }
            PRIORITY_QUEUES.put(taskName, new ArrayDeque<>());
        }
        priorityPool.execute(() -> runInOrder(runnable, taskName), taskName);
    }

    private static void runInOrder(Runnable runnable, String taskName) {
        try {
            runnable.run();
        } finally {
            Runnable next;
            synchronized (PRIORITY_QUEUES) {
                next = PRIORITY_QUEUES.get(taskName).poll();
                if (next == null) {
                    PRIORITY_QUEUES.remove(taskName);
                }
            }
            if (next != null) {
                priorityPool.execute(() -> runInOrder(next, taskName), taskName);
            }
        }
    }

    public static void executeInOrder(Runnable runnable, String taskName) {
        singlePool.execute(runnable, taskName);
    }

    /**
     * Runs runnable on the multi pool after delayMillis. Until then
     * createTaskExecutor(..).removeCallbacks(runnable) cancels it.
     */
    public static void executeDelayed(Runnable runnable, long delayMillis, String taskName) {
        if (runnable == null) {
            VaLog.error(TAG, "executeDelayed runnable is null");
            return;
        }
        Async.HANDLER.postDelayed(() -> multiPool.execute(runnable, taskName), runnable, delayMillis);
    }

    public static void postDelayed(Runnable runnable, long delayMillis, String taskName) {
        executeDelayed(runnable, delayMillis, taskName);
    }

    public static TaskExecutor createTaskExecutor(String name) {
        return new TaskExecutor(name);
    }

    /**
     * Runs tasks on the background handler thread.
     */
    public static class TaskExecutor {
        private final String name;

        TaskExecutor(String name) {
            this.name = name;
        }

        public void async(Runnable runnable) {
            VaLog.debug(TAG, "{} async", name);
            Async.HANDLER.post(runnable);
        }

        /**
         * Cancels runnable where it was given to async or executeDelayed and has not started.
         */
        public void removeCallbacks(Runnable runnable) {
            Async.HANDLER.removeCallbacks(runnable);
            Async.HANDLER.removeCallbacksAndMessages(runnable);
        }
    }

    /**
     * Periodic tasks.
     */
    public static class ScheduledPool {
        private final ScheduledExecutorService scheduler =
            Executors.newSingleThreadScheduledExecutor(VassistantThreadPool.THREAD_FACTORY);

        /**
         * Runs runnable after delayMillis, then every periodMillis; a task that throws stops.
         */
        public ScheduledFuture<?> schedulePeriodic(Runnable runnable, long delayMillis, long periodMillis,
            String taskName) {
            return scheduler.scheduleAtFixedRate(() -> {
                Thread.currentThread().setName(taskName);
                runnable.run();
            }, delayMillis, periodMillis, TimeUnit.MILLISECONDS);
        }
    }

    private static class Async {
        private static final HandlerThread THREAD = start();

        private static final Handler HANDLER = new Handler(THREAD.getLooper());

        private static HandlerThread start() {
            HandlerThread thread = new HandlerThread("VaAsyncHandler");
            thread.start();
            return thread;
        }
    }
}

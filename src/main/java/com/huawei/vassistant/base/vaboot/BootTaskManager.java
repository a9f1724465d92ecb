/*
 * Collects startup work in two queues, main-thread tasks and async tasks, and dispatches each
 * queue when its run method is called. Async tasks are deduplicated by Runnable identity and may
 * carry a delay and a single dependency. runAsyncTasks moves pending wrappers into startedTasks
 * under the asyncTasks lock. It then hands each wrapper to AppExecutors, with its dependency chain
 * submitted first, and the executed flag prevents a second dispatch. Main tasks run inline on the
 * main thread or are posted to the main handler. Tasks added after a run stay queued until the
 * next run call.
 */
package com.huawei.vassistant.base.vaboot;

import android.os.Looper;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

/**
 * 启动任务管理器
 *
 */
public class BootTaskManager {
    private static final String TAG = "BootTaskManager";
    /**
     * Collections.synchronizedList uses the list itself as its mutex, so the synchronized blocks
     * on these lists share the lock that the list's own methods take.
     */
    public final List<BootTaskWrapper> asyncTasks = Collections.synchronizedList(new ArrayList<>());
    public final List<BootTaskWrapper> mainTasks = Collections.synchronizedList(new ArrayList<>());
    /**
     * Async tasks already drained by runAsyncTasks, guarded by the asyncTasks lock.
     */
    private final List<BootTaskWrapper> startedTasks = new ArrayList<>();
    /**
     * Returned by addAsyncTask for a null Runnable, so callers always receive a non-null adapter.
     */
    public final BootTaskAdapter emptyTaskAdapter = new BootTaskWrapper(BootTaskManager::emptyTask);

    public static void emptyTask() {
        VaLog.debug(TAG, "empty task");
    }

    public static class SingletonHolder {
        public static final BootTaskManager INSTANCE = new BootTaskManager();

        public static BootTaskManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获得boot task manager
     *
     * @return BootTaskManager
     */
    public static BootTaskManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 添加主线程任务
     *
     */
    public void addMainTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        BootTaskWrapper wrapper = new BootTaskWrapper(runnable);
        synchronized (mainTasks) {
            mainTasks.add(wrapper);
        }
    }

    /**
     * 添加异步任务
     *
     */
    public BootTaskAdapter addAsyncTask(Runnable runnable, String taskName, long delayMillis) {
        if (runnable == null) {
            return emptyTaskAdapter;
        }
        synchronized (asyncTasks) {
            // The lookup is by identity, so registering the same Runnable twice returns the first
            // wrapper and ignores the new label and delay.
            Optional<BootTaskWrapper> opt = findWrapper(runnable);
            if (opt.isPresent()) {
                return opt.get();
            }
            BootTaskWrapper wrapper = new BootTaskWrapper(runnable, taskName, delayMillis);
            asyncTasks.add(wrapper);
            return wrapper;
        }
    }

    /**
     * Depend wrapper or task.
     *
     */
    public void dependOn(BootTaskWrapper wrapper, @NonNull Runnable runnable) {
        // Lookup and insert happen under one lock, so a concurrent addAsyncTask cannot create a
        // second wrapper for the same Runnable.
        synchronized (asyncTasks) {
            Optional<BootTaskWrapper> bootOpt = findWrapper(runnable);
            if (!bootOpt.isPresent()) {
                // Falls back to already drained tasks, so depending on a task that has already
                // been dispatched reuses its wrapper, whose executed flag makes
                // runWithDependencies skip it.
                bootOpt = findStarted(runnable);
            }
            BootTaskWrapper dependWrapper;
            if (bootOpt.isPresent()) {
                dependWrapper = bootOpt.get();
            } else {
                // An unknown dependency is queued as a new pending async task with no label and
                // zero delay. For example, A.depend(B) with B unregistered queues B, and the next
                // runAsyncTasks submits B before A.
                dependWrapper = new BootTaskWrapper(runnable);
                asyncTasks.add(dependWrapper);
            }
            wrapper.dependency = dependWrapper;
            // The dependent takes the dependency's name, so both are handed to AppExecutors under
            // the same name.
            wrapper.setName(dependWrapper.name);
        }
    }

    public final void runAsyncTasks() {
        VaLog.debug(TAG, "start asyncTask");

        List<BootTaskWrapper> asyncTasksCp;

        synchronized (asyncTasks) {
            // Snapshot and drain happen under the lock, so tasks added while dispatching stay
            // pending for the next call.
            asyncTasksCp = new ArrayList<>(asyncTasks);
            asyncTasks.removeAll(asyncTasksCp);
            startedTasks.addAll(asyncTasksCp);
        }
        for (BootTaskWrapper wrapper : asyncTasksCp) {
            runWithDependencies(wrapper);
        }

        VaLog.debug(TAG, "end asyncTask , size: {}", asyncTasksCp.size());
    }

    public final void runMainTasks() {
        VaLog.debug(TAG, "start mainTask");

        List<BootTaskWrapper> mainTasksCp;

        synchronized (mainTasks) {
            // Same snapshot-and-drain step as for async tasks, so a main task added during
            // dispatch waits for the next runMainTasks.
            mainTasksCp = new ArrayList<>(mainTasks);
            mainTasks.removeAll(mainTasksCp);
        }

        for (BootTaskWrapper wrapper : mainTasksCp) {
            runOnMainThread(wrapper);
        }

        VaLog.debug(TAG, "end mainTask, size: {}", mainTasksCp.size());
    }

    public final void runOnMainThread(BootTaskWrapper wrapper) {
        // On the main thread the task runs inline; from any other thread it is only posted, and
        // this method returns before it runs.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            wrapper.run();
        } else {
            AppExecutors.getMainHandler().post(wrapper);
        }
    }

    public final void runWithDependencies(BootTaskWrapper wrapper) {
        BootTaskWrapper dep = wrapper.dependency;
        // Recursion walks the dependency chain deepest first, and a dependency already marked
        // executed is not revisited.
        if (dep != null && !dep.executed) {
            runWithDependencies(wrapper.dependency);
        }
        execute(wrapper);

    }

    public final void execute(BootTaskWrapper wrapper) {
        if (wrapper.executed) {
            return;
        }
        // The flag is set before submission, so a wrapper reached both as a dependency and through
        // the drain loop is dispatched once.
        wrapper.executed = true;
        // Zero delay goes to executePriority2, and any other value goes to executeDelayed.
        if (wrapper.delayMillis == 0) {
            AppExecutors.executePriority2(wrapper, wrapper.name);
        } else {
            AppExecutors.executeDelayed(wrapper, wrapper.delayMillis, wrapper.name);
        }
    }

    public final Optional<BootTaskWrapper> findWrapper(Runnable bootTask) {
        // No lock is taken here; addAsyncTask and dependOn call it inside synchronized
        // (asyncTasks).
        for (BootTaskWrapper wrapper : asyncTasks) {
            if (bootTask == wrapper.getBootTask()) {
                return Optional.of(wrapper);
            }
        }
        return Optional.empty();
    }

    private Optional<BootTaskWrapper> findStarted(Runnable bootTask) {
        for (BootTaskWrapper wrapper : startedTasks) {
            if (bootTask == wrapper.getBootTask()) {
                return Optional.of(wrapper);
            }
        }
        return Optional.empty();
    }

    /**
     * 执行所有启动任务
     *
     */
    public void startAll() {
        // Main tasks go first, but when called off the main thread they are only posted and may
        // run after the async tasks are dispatched.
        runMainTasks();
        runAsyncTasks();
    }
}

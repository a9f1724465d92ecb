/*
 * Keeps a lock-guarded list of one-shot callbacks keyed by task name. registerTask adds entries,
 * and unRegisterTask drops every entry for a name. onTaskReceive takes out the matching entries
 * and then hands the Bundle to each one.
 */
package com.huawei.vassistant.commonservice.impl.manage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.vassistant.base.messagebus.LimitStickyList;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.manage.TaskManageService;
import com.huawei.vassistant.router.Router;

import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

@Router(target = TaskManageService.class)
public class TaskManageServiceImpl implements TaskManageService {

    /**
     * Each entry pairs a task name with its callback, and one name may hold several entries. Every
     * read and write happens inside a block synchronized on this list.
     */
    public final LimitStickyList<Pair<String, Consumer<Bundle>>> taskCallbacks
            = new LimitStickyList<>(20);

    @Override
    public void onTaskReceive(String task, Bundle args) {
        VaLog.info("TaskManageServiceImpl","onTaskReceive:{}", task);
        // Every callback registered under this name runs, in list order, after being removed, so
        // each registration fires at most once. Registrations made while dispatching are kept for
        // the next arrival. A task with no registrations is only logged.
        List<Pair<String, Consumer<Bundle>>> matched;
        synchronized (taskCallbacks) {
            matched = taskCallbacks.stream()
                    .filter(v -> TextUtils.equals(v.first, task))
                    .collect(Collectors.toList());
            // Only the exact pair objects collected above are removed, compared by reference, so
            // another thread cannot lose an entry it adds after the snapshot.
            taskCallbacks.removeIf(v -> matched.stream().anyMatch(m -> m == v));
        }
        // Callbacks run after the lock is released, so other threads can register or dispatch
        // while a callback is executing.
        matched.forEach(v -> {
            VaLog.info("TaskManageServiceImpl","onTask accept:{}", task);
            v.second.accept(args);
        });
    }

    @Override
    public void registerTask(String task, Consumer<Bundle> callback) {
        VaLog.info("TaskManageServiceImpl","registerTask:{}", task, callback);
        // An empty or null task name, or a null callback, is silently ignored, so such entries
        // never reach the list.
        if (!TextUtils.isEmpty(task) && callback != null) {
            synchronized (taskCallbacks) {
                taskCallbacks.add(new Pair<>(task, callback));
            }
        }
    }

    @Override
    public void unRegisterTask(String task) {
        synchronized (taskCallbacks) {
            // Removes every registration with this name. Because registerTask rejects empty names,
            // a null or empty name removes nothing.
            taskCallbacks.removeIf(v -> TextUtils.equals(v.first, task));
        }
    }
}

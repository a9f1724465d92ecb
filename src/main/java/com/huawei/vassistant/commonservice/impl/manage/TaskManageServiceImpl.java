package com.huawei.vassistant.commonservice.impl.manage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.vassistant.base.messagebus.LimitStickyList;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.manage.TaskManageService;
import com.huawei.vassistant.router.Router;

import java.util.function.Consumer;

@Router(target = TaskManageService.class)
public class TaskManageServiceImpl implements TaskManageService {

    /**
     * Created with a limit of 20 entries; each entry pairs a task name with the callback to run
     * when that task arrives.
     */
    public final LimitStickyList<Pair<String, Consumer<Bundle>>> taskCallbacks
            = new LimitStickyList<>(20);

    @Override
    public void onTaskReceive(String task, Bundle args) {
        VaLog.info("TaskManageServiceImpl","onTaskReceive:{}", task);
        // Every callback registered under this name runs, in list order, and then all of them are
        // removed, so each registration fires at most once. A task with no registrations is only
        // logged.
        taskCallbacks.stream()
                .filter(v -> TextUtils.equals(v.first, task))
                .forEach(v -> {
                    VaLog.info("TaskManageServiceImpl","onTask accept:{}", task);
                    v.second.accept(args);
                });
        unRegisterTask(task);
    }

    @Override
    public void registerTask(String task, Consumer<Bundle> callback) {
        VaLog.info("TaskManageServiceImpl","registerTask:{}", task, callback);
        // Empty task names and null callbacks are dropped without notice.
        if (!TextUtils.isEmpty(task) && callback != null) {
            taskCallbacks.add(new Pair<>(task, callback));
        }
    }

    @Override
    public void unRegisterTask(String task) {
        taskCallbacks.removeIf(v -> TextUtils.equals(v.first, task));
    }
}

/*
 * Routes schedule and notes requests to whichever installed app exports a service for the
 * request's action. The first service resolved for the action supplies the package name, which is
 * written into the payload. The request is then queued on a ScheduleNotesTask kept in a concurrent
 * map under a package-and-action key. Answers reach the caller's consumer asynchronously. destroy
 * unbinds every task but leaves the tasks in the map.
 */
package com.huawei.vassistant.phoneservice.impl.messenger;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.bean.recognize.common.Messenger;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.commonservice.api.messenger.ScheduleNotesService;
import com.huawei.vassistant.router.Router;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

/**
 * 日程笔记客户端代理类
 */
@Router(target = ScheduleNotesService.class)
public class ScheduleNotesServiceProxy implements ScheduleNotesService {

    /**
     * The map is keyed by "package_action" and holds at most one task per key. computeIfAbsent
     * keeps concurrent callers from creating duplicates.
     */
    public final Map<String, ScheduleNotesTask> tasks = new ConcurrentHashMap<>();

    @Override
    public void destroy() {
        tasks.forEach(ScheduleNotesServiceProxy::releaseTask);
    }

    @Override
    public void createEvent(@NonNull Messenger messengerPayload, @NonNull Consumer<String> consumer) {
        dispatchMessage(messengerPayload, consumer);
    }

    @Override
    public void queryEvent(@NonNull Messenger messengerPayload, @NonNull Consumer<String> consumer) {
        dispatchMessage(messengerPayload, consumer);
    }

    private static void releaseTask(String s, ScheduleNotesTask serviceTask) {
        serviceTask.unbindService();
    }

    public final void dispatchMessage(@NonNull Messenger messengerPayload, @NonNull Consumer<String> consumer) {
        // The explicit check turns a null argument into an immediate exception, so nothing gets
        // queued.
        if (messengerPayload == null || consumer == null) {
            throw new NullPointerException("messengerPayload or consumer is null");
        }
        String action = messengerPayload.getAction();
        String packageName = findPackageForAction(action);
        if (TextUtils.isEmpty(packageName)) {
            // When no service matches, the consumer hears "not_found" synchronously and no task is
            // created.
            consumer.accept("not_found");
            return;
        }
        messengerPayload.setPackageName(packageName);
        // one task per package and action
        String key = packageName + "_" + action;
        // Example: package "p" and action "a" give key "p_a", so later requests with both values
        // reuse that task and its binding.
        ScheduleNotesTask serviceTask = tasks.computeIfAbsent(key, k -> new ScheduleNotesTask(packageName, action));
        serviceTask.enqueueRequest(messengerPayload, consumer);
    }

    public final String findPackageForAction(String action) {
        // The action is resolved with queryIntentServices using flags 0, and the first match wins.
        // An empty result list yields "", which dispatchMessage treats as not found.
        return Optional.of(AppConfig.getAppContext().getPackageManager())
            .map(pm -> pm.queryIntentServices(new Intent(action), 0))
            .filter(resolveList -> !resolveList.isEmpty())
            .map(resolveList -> resolveList.get(0))
            .map(resolveInfo -> resolveInfo.serviceInfo)
            .map(serviceInfo -> serviceInfo.packageName)
            .orElse("");
    }
}

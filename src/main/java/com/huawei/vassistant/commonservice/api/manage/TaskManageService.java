package com.huawei.vassistant.commonservice.api.manage;

import android.os.Bundle;

import java.util.function.Consumer;

/**
 * TaskManageService
 *
 */
public interface TaskManageService {
    /**
     * onTaskReceive
     *
     * @param taskName taskName
     * @param data     data
     */
    void onTaskReceive(String taskName, Bundle data);

    /**
     * 注册任务
     *
     * @param taskName taskName
     * @param consumer 注册回调
     */
    void registerTask(String taskName, Consumer<Bundle> consumer);

    /**
     * 注销任务
     *
     * @param taskName taskName
     */
    void unRegisterTask(String taskName);
}

package com.huawei.ohos.localability;

import android.content.Intent;

/**
 * 接收来自提供者进程的响应 回调处理程序
 */
public interface FormCallback {
    /**
     * 绑定卡的代码
     */
    int OHOS_FORM_ACQUIRE_SUCCESS = 0;

    /**
     * 请求预览卡片失败的响应代码 回调。
     */
    int OHOS_FORM_PREVIEW_FAILURE = 1;

    /**
     * 申请安装卡片失败的响应码回调
     */
    int OHOS_FORM_APPLY_FAILURE = 2;

    /**
     * 请求刷新卡的响应代码 回调
     */
    int OHOS_FORM_REAPPLY_FAILURE = 3;

    /**
     * 响应锁错误代码 回调
     */
    int OHOS_FORM_RESTORE_FAILURE = 4;

    /**
     * 异常恢复时回调到刷新成功
     */
    int OHOS_FORM_RECOVER_SUCCESS = 5;

    /**
     * 触发申请或更新卡片时返回。
     *
     * @param code code 若事件处理成功，则返回码为0；若事件处理失败，则返回错误码。
     * @param form 获取卡片的实例
     */
    void onAcquired(int code, Form form);

    /**
     * 触发更新卡片的回调方法
     *
     * @param code code 若事件处理成功，则返回码为0；若事件处理失败，则返回错误码。
     * @param form 获取卡片的实例
     */
    default void onUpdated(int code, Form form) {
    }

    /**
     * 触发预览卡片的回调方法
     *
     * @param code code 若事件处理成功，则返回码为0；若事件处理失败，则返回错误码。
     * @param form 获取卡片的实例
     */
    default void onPreviewed(int code, Form form) {
    }

    /**
     * 处理更新的卡片
     *
     * @param intent 包含有关更新的卡片的信息
     */
    default void onFormUpdated(Intent intent) {
    }

    /**
     * 处理卸载的卡片
     *
     * @param formId 要卸载的表单的ID
     * @deprecated use {@link #onFormUninstalled(long) } instead.
     */
    @Deprecated
    void onFormUninstalled(int formId);

    /**
     * 处理卸载的卡片
     *
     * @param formId 要卸载的表单的ID
     */
    default void onFormUninstalled(long formId) {
        // Bridges to the deprecated int variant by narrowing, so ids beyond the int range lose
        // their high bits, e.g. 4294967297 arrives as 1. Override this method to receive the full
        // id. Implementers must supply onAcquired and the int variant; every other callback
        // defaults to doing nothing.
        onFormUninstalled((int) formId);
    }

    /**
     * 所请求的form已获取
     *
     * @param intent 包含有关要获取的卡片的信息
     */
    default void onFormAcquired(Intent intent) {
    }

    /**
     * 通知repository用户获取的卡片是否是最新的卡片，提示repository有更新事件
     *
     * @param intent 包含有关要更新的对象片的信息
     * @param state  卡片状态
     */
    default void onAcquiredState(Intent intent, FormState state) {
    }

    /**
     * 通知repository用户获取的卡片是否是最新的卡片，提示repository有更新事件
     *
     * @param form 当前的表单
     */
    default void onNotifyFormUpdate(Form form) {
    }
}

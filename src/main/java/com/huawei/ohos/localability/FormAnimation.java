package com.huawei.ohos.localability;

import android.app.ActivityOptions;

/**
 * 表单动画
 */
public interface FormAnimation {
    /**
     * 得到动画 {@link  FormAnimation}.
     *
     * @param moduleName 模块名
     * @return 返回一个表单更新的动画对象.
     */
    default ActivityOptions onGetAnimation(String moduleName) {
        // Defaults to null; only the no-argument variant must be implemented.
        return null;
    }

    /**
     * 得到动画 {@link  FormAnimation}.
     *
     * @return 返回一个表单更新的动画对象.
     */
    public ActivityOptions onGetAnimation();
}

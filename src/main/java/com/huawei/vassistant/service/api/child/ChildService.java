package com.huawei.vassistant.service.api.child;

import android.app.Activity;

/**
 * 儿童模式服务
 *
 */
public interface ChildService {
    /**
     * 是否是儿童模式
     * @return 是否是儿童模式
     */
    boolean isChildMode();

    /**
     * 是否是儿童账号
     * @return 是否是儿童账号
     */
    boolean isChildAccount();

    /**
     * 刷新儿童状态
     */
    void refreshChild();
    /**
     * 是否是儿童监护态
     * @return 是否是儿童监护态
     */
    boolean isChildParentControl();

    /**
     * 注册监听器
     * @param childListener childListener
     */
    void registerChildListener(ChildListener childListener);

    /**
     * 取消注册监听器
     * @param childListener childListener
     */
    void unregisterChildListener(ChildListener childListener);

    /**
     * 释放儿童监护能力
     */
    void release();

    /**
     * 触发监护验证
     * @param activity activity
     * @param type type
     */
    void startVerifyParentControl(Activity activity, int type);
}

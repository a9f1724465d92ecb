package com.huawei.vassistant.service.api.hms;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.huawei.vassistant.commonservice.api.hms.HmsAccountListener;

/**
 * 服务HMS Service的Api
 *
 */
public interface HmsService {

    /**
     * 获取当前登录用户的基本信息
     *
     * @return 返回Hms账号信息
     */
    @NonNull
    HmsAccountBean getAccount();

    /**
     * 更新用户信息
     *
     * @return 返回是否更新成功
     */
    boolean refreshAccount();

    /**
     * 注册监听登录账号状态变化
     *
     * @param hmsAccountListener hms账号监听的类
     */
    void registerAccountListener(HmsAccountListener hmsAccountListener);

    /**
     * 取消注册的监听
     *
     * @param hmsAccountListener hms账号监听的类
     */
    void unregisterAccountListener(HmsAccountListener hmsAccountListener);

    /**
     * 获取跳转至HMS登录页的Intent
     *
     * @return Intent
     */
    Intent getStartLoginIntent();

    /**
     * 释放资源
     */
    void release();
}

package com.huawei.vassistant.voiceui.setting.oneshot;

/**
 * 唤醒设置页监听唤醒服务的连接和引擎初始化
 */
public interface OneShotSettingListener {
    /**
     * 引擎初始化结果
     *
     * @param isInit 引擎是否可用
     */
    void onEngineInit(boolean isInit);

    /**
     * 唤醒服务已连接
     */
    void onServiceConnected();

    /**
     * 唤醒服务已断开
     */
    void onServiceDisconnected();
}

package com.huawei.hiassistant.platform.base.northinterface.wakeup;

/**
 * 唤醒引擎的回调
 */
public interface BaseWakeupListener {
    void onInit(String initResult);

    void onPreWakeup(boolean wakeupResult, String wakeupInfo);

    void onWakeup(boolean wakeupResult, String wakeupInfo);

    void onError(int errorCode, String errorMsg);

    void startRecord();

    void stopRecord();
}

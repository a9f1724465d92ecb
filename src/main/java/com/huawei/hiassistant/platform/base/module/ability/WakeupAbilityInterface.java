package com.huawei.hiassistant.platform.base.module.ability;

import android.content.Intent;

/**
 * 唤醒能力：唤醒引擎的初始化、回收、送音频与结果回调
 */
public interface WakeupAbilityInterface extends AbilityInterface {
    void initConnector();

    void initWakeupEngine(Intent intent);

    void recycleWakeupEngine();

    void destroy();

    void writeAudio(byte[] bytes);

    void writeAudio(byte[] bytes, int type);

    void registerCallback(Callback callback);

    /**
     * 唤醒引擎回调
     */
    interface Callback {
        void onInit(String initResult);

        void onWakeup(boolean wakeupResult, String wakeupInfo);

        void onPreWakeup(boolean wakeupResult, String wakeupInfo);

        void onServiceDisconnected();

        void onRecycleWakeupEngine();
    }
}

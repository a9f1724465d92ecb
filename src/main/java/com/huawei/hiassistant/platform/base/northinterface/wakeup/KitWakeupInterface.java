package com.huawei.hiassistant.platform.base.northinterface.wakeup;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

/**
 * 北向接口：唤醒
 */
public interface KitWakeupInterface {
    void initWakeupEngine(Intent intent, BaseWakeupListener listener);

    void writeWakeupAudio(byte[] data, int length);

    void recycleWakeupEngine();

    void uploadWakeupWords(String wakeupWord, String wakeupType);

    void uploadWakeupWords(String wakeupWord, String wakeupType, VoicekitCallback callback);
}

package com.huawei.hiassistant.platform.base.northinterface.tts;

import android.content.Intent;

/**
 * 北向接口：Tts播报
 */
public interface KitTtsInterface {
    void initTtsEngine(Intent intent, BaseTtsListener listener);

    void textToSpeak(String text, Intent intent);

    boolean isSpeaking();

    void stopSpeak();

    void cancelSpeak();

    void downloadTtsToneEngine(Intent intent);

    boolean isTtsToneEngineExist(Intent intent);
}

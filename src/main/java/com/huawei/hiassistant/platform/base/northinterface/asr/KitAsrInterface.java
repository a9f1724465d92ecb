package com.huawei.hiassistant.platform.base.northinterface.asr;

import android.content.Intent;

/**
 * 北向接口：语音转写
 */
public interface KitAsrInterface {
    void initAsrEngine(Intent intent, BaseAsrListener listener);

    void startAsrListening(Intent intent);

    void stopAsrListening();

    void cancelAsrListening();

    void writeAsrAudio(byte[] data);

    void releaseAsrEngine();
}

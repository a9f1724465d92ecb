package com.huawei.hiassistant.platform.base.northinterface.tts;

import android.content.Intent;
import android.os.Bundle;

/**
 * 播报回调；接入方只需覆写关心的回调
 */
public abstract class BaseTtsListener {
    public void onInit() {
    }

    public void onTtsStart(String utteranceId) {
    }

    /**
     * 播报开始，intent中带utteranceId与toneColor
     *
     * @param intent 播报信息
     */
    public void onTtsStart(Intent intent) {
    }

    public void onTtsProgressChanged(String utteranceId, int progress) {
    }

    public void onTtsComplete(String utteranceId) {
    }

    public void onTtsError(int errorCode, String errorMsg, String utteranceId) {
    }

    public void onTtsDataProgress(String utteranceId, byte[] audioData, int mimeType) {
    }

    public void onTtsDataFinish(String utteranceId) {
    }

    public void onFormatChange(String utteranceId, Bundle audioFormat) {
    }

    public void onDownloadTtsToneEngine(int errorCode, String tone) {
    }

    public void onPhonemeProgress(String utteranceId, String data, int type, String extend) {
    }

    public void onPhonemeFinish(String utteranceId, String extend) {
    }
}

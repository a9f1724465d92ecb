package com.huawei.sdkhiai.translate2;

import android.os.Bundle;
import android.os.RemoteException;

import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;

/**
 * 翻译插件向调用方回送结果的回调；跨进程转发的回调可抛出RemoteException
 */
public interface ITranslationPluginCallbackV2 {
    void onInit();

    void onUnInit(int errorCode);

    void onResult(Bundle result);

    void onTextTranslationResult(TranslationResponse response);

    void onBitmapTranslationResult(ImageResponse response);

    void onSupport(SupportResponse response) throws RemoteException;

    void onDetect(DetectResponse response) throws RemoteException;

    void onVoiceGet(TTSResponse response) throws RemoteException;

    void onVoiceTranslationResult(TranslationResponse response) throws RemoteException;

    void onTTSStart(int channel) throws RemoteException;

    void onTTSEnd() throws RemoteException;

    void onSpeechTranslationState(int state) throws RemoteException;

    void onSpeechTranslationTxtResult(Bundle result) throws RemoteException;

    void onSpeechTranslationAudioResult(byte[] data, int offset) throws RemoteException;
}

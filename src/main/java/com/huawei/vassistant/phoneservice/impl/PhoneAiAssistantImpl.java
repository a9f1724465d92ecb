/*
 * Implements the phone assistant service by handing each call straight to an underlying voice SDK.
 * onCreate and destroy go to the AppAdapter singleton. Every other method forwards its arguments
 * unchanged to AppManager.SDK and returns whatever that returns. No state is kept here, so the
 * order of calls and how readiness is handled depend on the SDK and the adapter.
 */
package com.huawei.vassistant.phoneservice.impl;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.PhoneAiAssistant;

import java.util.Map;
import java.util.Optional;

/**
 * 手机端智能语音助手服务实现
 *
 */
@Router(target = PhoneAiAssistant.class)
public class PhoneAiAssistantImpl implements PhoneAiAssistant {
    @Override
    public void onCreate() {
        // Lifecycle setup goes to AppAdapter rather than the SDK. It is paired with destroy, which
        // goes to the same adapter.
        AppAdapter.getInstance().create();
    }

    @Override
    public void cancelSpeak() {
        AppManager.SDK.cancelSpeak();
    }

    @Override
    public void cancelRecognize() {
        AppManager.SDK.cancelRecognize();
    }

    @Override
    public void cancelRecognizeAndBusiness() {
        // This differs from cancelRecognize only in which SDK method it reaches. Any extra
        // business cancellation happens inside the SDK, not here.
        AppManager.SDK.cancelRecognizeAndBusiness();
    }

    @Override
    public void release() {
        // release tears down through the SDK. This is a separate path from destroy, which tears
        // down through AppAdapter, so calling one does not run the other here.
        AppManager.SDK.release();
    }

    @Override
    public boolean isRecognizing() {
        return AppManager.SDK.isRecognizing();
    }

    @Override
    public boolean isSpeaking() {
        return AppManager.SDK.isSpeaking();
    }

    @Override
    public void reinitAiEngine() {
        AppManager.SDK.reinitAiEngine();
    }

    @Override
    public boolean isSdkReady() {
        // Nothing in this method waits for the SDK to become ready. Callers that need readiness
        // must check this result themselves before recognizing or speaking.
        return AppManager.SDK.isSdkReady();
    }

    @Override
    public void textToSpeak(String text, Intent intent) {
        AppManager.SDK.textToSpeak(text, intent);
    }

    @Override
    public void stopSpeak() {
        AppManager.SDK.stopSpeak();
    }

    @Override
    public void recognizeVoice(Intent intent) {
        AppManager.SDK.recognizeVoice(intent);
    }

    @Override
    public void recognizeText(Intent intent) {
        AppManager.SDK.recognizeText(intent);
    }

    @Override
    public void writeAudio(byte[] speech) {
        // The audio array is passed on as is. This class neither copies nor checks it, so an empty
        // or null array reaches the SDK unchanged.
        AppManager.SDK.writeAudio(speech);
    }

    @Override
    public void stopRecognize() {
        AppManager.SDK.stopRecognize();
    }

    @Override
    public void uploadDataToObs(String fileName, Map<String, String> metaDataMap, String srcPath, VoicekitCallback callBack) {
        AppManager.SDK.uploadDataToObs(fileName, metaDataMap, srcPath, callBack);
    }

    @Override
    public void updateUserData(Intent userLabel, String labelTag, VoicekitCallback callBack) {
        AppManager.SDK.updateUserData(userLabel, labelTag, callBack);
    }

    @Override
    public void stopBusiness(Intent intent) {
        AppManager.SDK.stopBusiness(intent);
    }

    @Override
    public void updateVoiceContext(String queId) {
        AppManager.SDK.updateVoiceContext(queId);
    }

    @Override
    public void updateEvent(String eventId) {
        AppManager.SDK.updateEvent(eventId);
    }

    @Override
    public void updateSwitch(Intent switchLabel) {
        AppManager.SDK.updateSwitch(switchLabel);
    }

    @Override
    public String getVersionInfo(String versionType) {
        return AppManager.SDK.getVersionInfo(versionType);
    }

    @Override
    public String getHiVoiceAddress() {
        return AppManager.SDK.getHiVoiceAddress();
    }

    @Override
    public void destroy() {
        // This ends the lifecycle started by onCreate, through the same AppAdapter singleton.
        AppAdapter.getInstance().destroy();
    }

    @Override
    public void postCrossComponent(Intent intent, VoicekitCallback callBack) {
        AppManager.SDK.postCrossComponent(intent, callBack);
    }

    @Override
    public Optional<Bundle> queryData(Bundle bundle) {
        // The SDK's Optional is returned untouched, so an empty result reaches the caller as empty
        // and is never replaced by a default.
        return AppManager.SDK.queryData(bundle);
    }

    @Override
    public void updateData(Bundle bundle, BaseDataServiceListener callback) {
        AppManager.SDK.updateData(bundle, callback);
    }

    @Override
    public void deleteData(Bundle bundle, BaseDataServiceListener callback) {
        AppManager.SDK.deleteData(bundle, callback);
    }

    @Override
    public void switchRealMachineTestMode(boolean on, Bundle bundle, RealMachineTestListener listener) {
        AppManager.SDK.switchRealMachineTestMode(on, bundle, listener);
    }
}

/*
 * Implements AiProviderProxy.AiProviderInterface with bodies that touch no shared state and only
 * write an error log line under TAG. Methods that return a value give fixed results: false for
 * isRecognizing, isSpeaking and isSdkReady, and an empty Optional for queryData. The void methods
 * do nothing after logging, so no listener or callback passed in is ever invoked. Most messages
 * say the SDK is not initialized, while renewSession, stopBusiness, updateVoiceContext and
 * updateVoiceEvent log "not expect called" instead.
 */
package com.huawei.vassistant.phonebase.sdkframe.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineSwitchListener;
import com.huawei.vassistant.phonebase.util.VaLog;

import java.util.Map;
import java.util.Optional;

/**
 * Placeholder used while the VoiceKitSdk is not initialized; every call only logs an error
 * and returns a default value.
 */
public class PseudoAiProvider implements AiProviderProxy.AiProviderInterface {
    /**
     * Log lines from this class appear under this tag value rather than the class name, so log
     * filters must match it.
     */
    private static final String TAG = "PseudoAbilityConnector";

    @Override
    public void cancelRecognize() {
        VaLog.e(TAG, "cancelRecognize fail, VoiceKitSdk not init yet");
    }

    @Override
    public void cancelRecognizeAndBusiness() {
        VaLog.e(TAG, "cancelRecognizeAndBusiness fail, VoiceKitSdk not init yet");
    }

    /**
     * The listener is never called, so a caller waiting on it for a delete result gets no reply.
     */
    @Override
    public void deleteData(Bundle request, BaseDataServiceListener listener) {
        VaLog.e(TAG, "deleteData, VoiceKitSdk not init yet");
    }

    @Override
    public boolean isRecognizing() {
        VaLog.e(TAG, "isRecognizing, VoiceKitSdk not init yet");
        // Returning false lets callers treat the placeholder as idle rather than mid-recognition.
        return false;
    }

    @Override
    public boolean isSpeaking() {
        VaLog.e(TAG, "isSpeaking fail, VoiceKitSdk not init yet");
        return false;
    }

    @Override
    public Optional<Bundle> queryData(Bundle resultBundle) {
        VaLog.e(TAG, "queryData, VoiceKitSdk not init yet");
        // An empty Optional tells callers there is no data; it never carries a bundle.
        return Optional.empty();
    }

    @Override
    public void recognizeText(Intent intent) {
        VaLog.e(TAG, "recognizeText fail, VoiceKitSdk not init yet");
    }

    @Override
    public void recognizeVoice(Intent intent) {
        VaLog.e(TAG, "recognizeVoice fail, VoiceKitSdk not init yet");
    }

    @Override
    public void release() {
        VaLog.e(TAG, "release fail, VoiceKitSdk not init yet");
    }

    /**
     * This message differs from the "not init yet" ones and marks calls that are not expected to
     * arrive here at all.
     */
    @Override
    public void renewSession(Intent intent) {
        VaLog.e(TAG, "renewSession fail, not expect called");
    }

    @Override
    public void stopBusiness(Intent intent) {
        VaLog.e(TAG, "stopBusiness fail, not expect called");
    }

    @Override
    public void stopRecognize() {
        VaLog.e(TAG, "stopRecognize fail, VoiceKitSdk not init yet");
    }

    @Override
    public void submitIntentionAction(VoiceKitMessage msg) {
        VaLog.e(TAG, "submitIntentionAction fail, VoiceKitSdk not init yet");
    }

    @Override
    public void updateData(Bundle request, BaseDataServiceListener listener) {
        VaLog.e(TAG, "updateData, VoiceKitSdk not init yet");
    }

    @Override
    public void updateSwitch(Intent intent) {
        VaLog.e(TAG, "updateSwitch, VoiceKitSdk not init yet");
    }

    /**
     * The VoicekitCallback is dropped without being called, as in postOperationMessage and
     * uploadDataToObs.
     */
    @Override
    public void updateUserData(Intent config, String data, VoicekitCallback listener) {
        VaLog.e(TAG, "updateUserData, VoiceKitSdk not init yet");
    }

    @Override
    public void updateVoiceContext(String topActivity){
        VaLog.e(TAG, "updateVoiceContext fail, not expect called");
    }

    @Override
    public void updateVoiceEvent(String event) {
        VaLog.e(TAG, "updateVoiceEvent fail, not expect called");
    }

    @Override
    public void postOperationMessage(Intent intent, VoicekitCallback listener) {
        VaLog.e(TAG, "postOperationMessage, VoiceKitSdk not init yet");
    }

    @Override
    public void uploadDataToObs(String dataFilePath, Map<String, String> metaDatas, String action,
                                VoicekitCallback callback) {
        // The file path, metadata and action are ignored, and the callback is never notified of
        // success or failure.
        VaLog.e(TAG, "uploadDataToObs, VoiceKitSdk not init yet");
    }

    @Override
    public void textToSpeak(String text, Intent gaDataList) {
        VaLog.e(TAG, "textToSpeak VoiceKitSdk not init yet");
    }

    @Override
    public void stopSpeak() {
        VaLog.e(TAG, "stopSpeak, VoiceKitSdk not init yet");
    }

    @Override
    public void cancelSpeak() {
        VaLog.e(TAG, "cancelSpeak, VoiceKitSdk not init yet");
    }

    @Override
    public void uploadWakeupWords(String wakeupWord, String language) {
        VaLog.e(TAG, "uploadWakeupWords fail, VoiceKitSdk not init yet");
    }

    @Override
    public void writeAudio(byte[] audioData) {
        VaLog.e(TAG, "writeAudio fail, VoiceKitSdk not init yet");
    }

    /**
     * Callers can check this false result to tell the placeholder apart from a ready SDK before
     * making other calls.
     */
    @Override
    public boolean isSdkReady() {
        VaLog.e(TAG, "not ready, VoiceKitSdk not init yet");
        return false;
    }

    /**
     * This is the only method that logs an argument value; the data bundle and listener are
     * ignored, and the listener gets no switch result.
     */
    @Override
    public void switchRealMachineTestMode(boolean isInRealMachineTest, Bundle data,
        RealMachineSwitchListener listener) {
        VaLog.e(TAG, "switchRealMachineTestMode, isInRealMachineMode" + isInRealMachineTest);
    }
}

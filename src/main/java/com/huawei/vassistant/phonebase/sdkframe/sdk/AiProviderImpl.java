/*
 * Adapts a VoiceKitSdk instance to the AiProviderProxy.AiProviderInterface contract by forwarding
 * each call to the SDK held in the voiceKitSdk field. Most methods pass their arguments through
 * unchanged. A few instead supply a fresh empty Intent, chain two SDK calls, wrap a listener or
 * skip the SDK entirely. The SDK must be supplied through the constructor, because no method
 * checks the field for null before using it.
 */
package com.huawei.vassistant.phonebase.sdkframe.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineSwitchListener;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestListenerImpl;

import java.util.Map;
import java.util.Optional;

public class AiProviderImpl implements AiProviderProxy.AiProviderInterface {
    /**
     * Public and reassignable, and every method reads it at call time, so assigning a different
     * instance redirects all later calls.
     */
    public VoiceKitSdk voiceKitSdk;

    public AiProviderImpl(VoiceKitSdk instance) {
        this.voiceKitSdk = instance;
    }

    @Override
    public void cancelRecognize() {
        this.voiceKitSdk.cancelRecognize();
    }

    @Override
    public void cancelRecognizeAndBusiness() {
        // Business is stopped first, with an empty Intent carrying no extras, and only then is
        // recognition cancelled; both happen within this one call.
        this.voiceKitSdk.stopBusiness(new Intent());
        this.voiceKitSdk.cancelRecognize();
    }

    @Override
    public void cancelSpeak() {
        this.voiceKitSdk.cancelSpeak();
    }

    @Override
    public void deleteData(Bundle bundle, BaseDataServiceListener baseDataServiceListener) {
        this.voiceKitSdk.deleteData(bundle, baseDataServiceListener);
    }

    @Override
    public boolean isRecognizing() {
        return this.voiceKitSdk.isRecognizing();
    }

    @Override
    public boolean isSdkReady() {
        // Returns true unconditionally without asking the SDK, so it stays true even after
        // release() and cannot be used to detect an unusable SDK.
        return true;
    }

    @Override
    public boolean isSpeaking() {
        return this.voiceKitSdk.isSpeaking();
    }

    @Override
    public void postOperationMessage(Intent intent, VoicekitCallback voicekitCallback) {
        this.voiceKitSdk.postMessage(intent, voicekitCallback);
    }

    @Override
    public Optional<Bundle> queryData(Bundle bundle) {
        return this.voiceKitSdk.queryData(bundle);
    }

    @Override
    public void recognizeText(Intent intent) {
        // Text and voice recognition both reach the same startRecognize call, so anything
        // distinguishing them must travel inside the Intent.
        this.voiceKitSdk.startRecognize(intent);
    }

    @Override
    public void recognizeVoice(Intent intent) {
        this.voiceKitSdk.startRecognize(intent);
    }

    @Override
    public void release() {
        this.voiceKitSdk.release();
    }

    @Override
    public void renewSession(Intent intent) {
        this.voiceKitSdk.renewSession(intent);
    }

    @Override
    public void stopBusiness(Intent intent) {
        this.voiceKitSdk.stopBusiness(intent);
    }

    @Override
    public void stopRecognize() {
        // Unlike stopBusiness, this passes a new empty Intent rather than a caller-supplied one,
        // so no stop parameters reach the SDK.
        this.voiceKitSdk.stopRecognize(new Intent());
    }

    @Override
    public void stopSpeak() {
        this.voiceKitSdk.stopSpeak();
    }

    @Override
    public void submitIntentionAction(VoiceKitMessage voiceKitMessage) {
        this.voiceKitSdk.submitIntentionAction(voiceKitMessage);
    }

    @Override
    public void switchRealMachineTestMode(boolean enable, Bundle bundle, RealMachineSwitchListener realMachineSwitchListener) {
        // A new RealMachineTestListenerImpl wrapping the caller's listener is built on every call,
        // so separate switches never share one wrapper instance.
        this.voiceKitSdk.switchRealMachineTestMode(enable, bundle, new RealMachineTestListenerImpl(realMachineSwitchListener));
    }

    @Override
    public void textToSpeak(String text, Intent intent) {
        this.voiceKitSdk.textToSpeak(text, intent);
    }

    @Override
    public void updateData(Bundle bundle, BaseDataServiceListener baseDataServiceListener) {
        this.voiceKitSdk.updateData(bundle, baseDataServiceListener);
    }

    @Override
    public void updateSwitch(Intent intent) {
        this.voiceKitSdk.updateSwitch(intent);
    }

    @Override
    public void updateUserData(Intent intent, String method, VoicekitCallback voicekitCallback) {
        this.voiceKitSdk.updateUserData(intent, method, voicekitCallback);
    }

    @Override
    public void updateVoiceContext(String context) {
        this.voiceKitSdk.updateVoiceContext(context);
    }

    @Override
    public void updateVoiceEvent(String event) {
        this.voiceKitSdk.updateVoiceEvent(event);
    }

    @Override
    public void uploadDataToObs(String param, Map<String, String> map, String method, VoicekitCallback voicekitCallback) {
        // The interface name uploadDataToObs maps onto the SDK's uploadData2Obs, with the
        // arguments kept in the same order.
        this.voiceKitSdk.uploadData2Obs(param, map, method, voicekitCallback);
    }

    @Override
    public void uploadWakeupWords(String param, String extJson) {
        this.voiceKitSdk.uploadWakeupWords(param, extJson);
    }

    @Override
    public void writeAudio(byte[] bArr) {
        this.voiceKitSdk.writeAudio(bArr);
    }
}

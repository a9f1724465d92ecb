/*
 * Exposes the assistant SDK through the AiAssistant interface by forwarding each call with its
 * arguments unchanged and holding no state of its own. Most calls go to AppManager.SDK, the create
 * and destroy lifecycle goes to the AppAdapter singleton, text and voice recognition start through
 * AppManager.RECOGNIZE, and building a recognize context is done by BaseDialogContextUtil.
 * Behaviour, threading and error handling are therefore those of the target objects.
 */
package com.huawei.vassistant.phoneservice.impl.aiprovider;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant;
import com.huawei.vassistant.phonebase.AppAdapter;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.BaseDialogContextUtil;
import com.huawei.vassistant.router.Router;

import java.util.Map;
import java.util.Optional;

@Router(target = AiAssistant.class)
public class AiAssistantImpl implements AiAssistant {
    @Override
    public void destroy() {
        // Releases the default voice kit through AppAdapter rather than through the SDK provider;
        // onCreate below is its counterpart.
        AppAdapter.getInstance().releaseVoiceKitDefault();
    }
    @Override
    public void cancelRecognize() {
        AppManager.SDK.cancelRecognize();
    }
    @Override
    public void cancelRecognizeAndBusiness() {
        AppManager.SDK.cancelRecognizeAndBusiness();
    }
    @Override
    public void cancelSpeak() {
        AppManager.SDK.cancelSpeak();
    }
    @Override
    public void deleteData(Bundle bundle, BaseDataServiceListener listener) {
        // Deletion runs in the SDK, and its result comes back through the listener rather than as
        // a return value.
        AppManager.SDK.deleteData(bundle, listener);
    }
    @Override
    public Intent getRecognizeContext(Intent intent) {
        // Returns whatever intent the utility builds from the one passed in.
        return BaseDialogContextUtil.getRecognizeContextPara(intent);
    }
    @Override
    public String getVersionInfo(String key) {
        return AppManager.SDK.getVersionInfo(key);
    }
    @Override
    public boolean isRecognizing() {
        return AppManager.SDK.isRecognizing();
    }
    @Override
    public boolean isSdkReady() {
        return AppManager.SDK.isSdkReady();
    }
    @Override
    public boolean isSpeaking() {
        return AppManager.SDK.isSpeaking();
    }
    @Override
    public void onCreate() {
        AppAdapter.getInstance().onCreate();
    }
    @Override
    public void postCrossComponent(Intent intent, VoicekitCallback callback) {
        AppManager.SDK.postCrossComponent(intent, callback);
    }
    @Override
    public Optional<Bundle> queryData(Bundle bundleInfo) {
        // The Optional comes straight from the SDK, so an empty result is decided there.
        return AppManager.SDK.queryData(bundleInfo);
    }
    @Override
    public void recognizeText(Intent intent) {
        // Text recognition passes the intent through as is.
        AppManager.RECOGNIZE.startTextRecognize(intent);
    }
    @Override
    public void recognizeVoice(Intent intent) {
        // Voice recognition wraps the intent in a StartAssistantParam before starting.
        AppManager.RECOGNIZE.startVoiceRecognize(StartAssistantParam.create().recognizeParam(intent));
    }
    @Override
    public void stopBusiness(Intent intent) {
        AppManager.SDK.stopBusiness(intent);
    }
    @Override
    public void stopRecognize() {
        AppManager.SDK.stopRecognize();
    }
    @Override
    public void stopSpeak() {
        AppManager.SDK.stopSpeak();
    }
    @Override
    public void submitIntentionAction(UiManipulationInterface interation) {
        AppManager.SDK.submitIntentionAction(interation);
    }
    @Override
    public void textToSpeak(String text, Intent intent) {
        AppManager.SDK.textToSpeak(text, intent);
    }
    @Override
    public void updateData(Bundle bundle, BaseDataServiceListener listener) {
        AppManager.SDK.updateData(bundle, listener);
    }
    @Override
    public void updateEvent(String intent) {
        // The string argument is passed to the SDK as a voice event, despite its parameter name.
        AppManager.SDK.updateVoiceEvent(intent);
    }
    @Override
    public void updateSwitch(Intent intent) {
        AppManager.SDK.updateSwitch(intent);
    }
    @Override
    public void updateUserData(Intent intent, String businessType, VoicekitCallback voicekitCallback) {
        AppManager.SDK.updateUserData(intent, businessType, voicekitCallback);
    }
    @Override
    public void updateVoiceContext(String voiceEvent) {
        // Sends a context string, as distinct from updateEvent, which sends an event string.
        AppManager.SDK.updateVoiceContext(voiceEvent);
    }
    @Override
    public void uploadDataToObs(String filePath, Map<String, String> map, String orderId, VoicekitCallback callback) {
        AppManager.SDK.uploadDataToObs(filePath, map, orderId, callback);
    }
    @Override
    public void reinitAiEngine() {
        // reinitAiEngine and releaseAiEngine act on the SDK's AI engine, not on the voice kit that
        // destroy releases.
        AppManager.SDK.reinitAiEngine();
    }
    @Override
    public void releaseAiEngine() {
        AppManager.SDK.releaseAiEngine();
    }
    @Override
    public void writeAudio(byte[] audio) { AppManager.SDK.writeAudio(audio); }
}

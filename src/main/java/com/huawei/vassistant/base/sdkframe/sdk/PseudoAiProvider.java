/*
 * Provides a do-nothing implementation of both provider interfaces, used where a provider object
 * is needed but no engine is behind it. Every action method only writes an info log, and every
 * query returns a neutral value (false, an empty Bundle, Optional.empty(), an empty string or
 * null) instead of throwing. No callback or listener handed in is ever invoked, so callers must
 * not wait for a reply from this class. It keeps no state, so calls may come in any order and any
 * number of times.
 */
package com.huawei.vassistant.base.sdkframe.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.northinterface.visible.VisibleKitListener;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.vassistant.base.sdkframe.AiProviderExtension;
import com.huawei.vassistant.base.sdkframe.AiProviderInterface;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * AiProvider默认实现
 *
 */
public class PseudoAiProvider implements AiProviderInterface, AiProviderExtension {
    private static final String TAG = "PseudoAiProvider";
    /**
     * Used only as a log argument; no method here throws.
     */
    private static final String TIPS_EXCEPTION = "VoiceKitSdk not init yet";

    /**
     * The log wording differs by method: some say "not expect called", others append
     * TIPS_EXCEPTION, so logs show which kind of call reached this provider.
     */
    @Override
    public void renewSession(Intent intent) {
        VaLog.i(TAG, "renewSession fail, not expect called");
    }

    /**
     * A new empty Bundle is returned on each call rather than null, so callers can read keys from
     * it and simply get their defaults.
     */
    @Override
    public Bundle checkFeature(String feature, Intent intent) {
        VaLog.i(TAG, "checkFeature, {}", feature);
        return new Bundle();
    }

    /**
     * Nothing is cancelled; there is no recognition or business running here to cancel.
     */
    @Override
    public void cancelRecognizeAndBusiness(Intent intent) {
        VaLog.i(TAG, "cancelRecognizeAndBusiness fail, {}", TIPS_EXCEPTION);
    }

    @Override
    public void stopBusiness(Intent intent) {
        VaLog.i(TAG, "stopBusiness fail, not expect called");
    }

    @Override
    public void cancelRecognize(Intent intent) {
        VaLog.i(TAG, "cancelRecognize fail, {}", TIPS_EXCEPTION);
    }

    /**
     * The overloads with and without an Intent behave the same: both just log.
     */
    @Override
    public void cancelRecognize() {
        VaLog.i(TAG, "cancelRecognize fail, {}", TIPS_EXCEPTION);
    }

    @Override
    public void cancelSpeak() {
        VaLog.i(TAG, "cancelSpeak, {}", TIPS_EXCEPTION);
    }

    @Override
    public void stopSpeak() {
        VaLog.i(TAG, "stopSpeak, {}", TIPS_EXCEPTION);
    }

    /**
     * Always false, so callers treat TTS as idle and do not wait for speech to end.
     */
    @Override
    public boolean isSpeaking() {
        VaLog.i(TAG, "isSpeaking fail, {}", TIPS_EXCEPTION);
        return false;
    }

    @Override
    public void updateVoiceContext(Intent intent, String packageName) {
        VaLog.i(TAG, "updateVoiceContext fail, not expect called");
    }

    @Override
    public void updateVoiceEvent(Intent intent, String packageName) {
        VaLog.i(TAG, "updateVoiceEvent fail, not expect called");
    }

    @Override
    public void updateEvent(Intent intent, String packageName) {
        VaLog.i(TAG, "updateEvent fail, not expect called");
    }

    @Override
    public void updateSwitch(Intent intent) {
        VaLog.i(TAG, "updateSwitch, {}", TIPS_EXCEPTION);
    }

    /**
     * Always false; paired with isSpeaking, callers see a fully idle engine.
     */
    @Override
    public boolean isRecognizing(Intent intent) {
        VaLog.i(TAG, "isRecognizing, {}", TIPS_EXCEPTION);
        return false;
    }

    @Override
    public void stopRecognize(Intent intent) {
        VaLog.i(TAG, "stopRecognize fail, {}", TIPS_EXCEPTION);
    }

    @Override
    public void stopRecognize() {
        VaLog.i(TAG, "stopRecognize fail, {}", TIPS_EXCEPTION);
    }

    @Override
    public void recognizeVoice(Intent intent) {
        VaLog.i(TAG, "recognizeVoice fail, {}", TIPS_EXCEPTION);
    }

    @Override
    public void recognizeVoiceFullDuplex(Intent intent) {
        VaLog.i(TAG, "recognizeVoiceFullDuplex fail, {}", TIPS_EXCEPTION);
    }

    @Override
    public void recognizeText(Intent intent) {
        VaLog.i(TAG, "recognizeText fail, {}", TIPS_EXCEPTION);
    }

    @Override
    public void recognizeTextFullDuplex(Intent intent) {
        VaLog.i(TAG, "recognizeTextFullDuplex, {}", TIPS_EXCEPTION);
    }

    /**
     * The requested enable state is only logged and not stored, so isRecognizeEnable stays false
     * whatever is passed.
     */
    @Override
    public void setRecognizeEnable(boolean recognizeEnable, String scene) {
        VaLog.i(TAG, "setRecognizeEnable, {},{}", recognizeEnable, TIPS_EXCEPTION);
    }

    /**
     * Returns false without logging, unlike the other queries here.
     */
    @Override
    public boolean isRecognizeEnable() {
        return false;
    }

    @Override
    public void uploadWakeupWords(String wakeupWords, String appId) {
        VaLog.i(TAG, "uploadWakeupWords fail, {}", TIPS_EXCEPTION);
    }

    /**
     * The callback is never called, so a caller waiting for an upload result gets no answer.
     */
    @Override
    public void uploadWakeupWords(String wakeupWords, String appId, VoicekitCallback callback) {
        VaLog.i(TAG, "uploadWakeupWords fail, {}", TIPS_EXCEPTION);
    }

    @Override
    public void textToSpeak(String text, Intent intent) {
        VaLog.i(TAG, "textToSpeak {}", TIPS_EXCEPTION);
    }

    /**
     * The callback is dropped here as well; no success or failure is reported.
     */
    @Override
    public void updateUserData(Intent intent, String param, VoicekitCallback callback) {
        VaLog.i(TAG, "updateUserData, {}", TIPS_EXCEPTION);
    }

    @Override
    public void writeAudio(Intent intent, byte[] audio) {
        VaLog.i(TAG, "writeAudio fail, {}", TIPS_EXCEPTION);
    }

    @Override
    public void postCrossComponent(Intent intent, VoicekitCallback callback) {
        VaLog.i(TAG, "postMessage fail, not expect called");
    }

    /**
     * No file is read or sent; the path, headers and callback are all ignored.
     */
    @Override
    public void uploadDataToObs(Intent intent, String filePath, Map<String, String> obsHeader,
                                String obsPath, VoicekitCallback voicekitCallback) {
        VaLog.i(TAG, "uploadDataToObs fail, not expect called");
    }

    /**
     * An empty Optional tells callers that no data is available, with nothing logged.
     */
    @Override
    public Optional<Bundle> queryData(Bundle bundle) {
        return Optional.empty();
    }

    /**
     * The listener is not notified, so callers get no sync result.
     */
    @Override
    public void syncData(Bundle bundle, BaseDataServiceListener baseDataServiceListener) {
        VaLog.i(TAG, "syncData, {}", TIPS_EXCEPTION);
    }

    @Override
    public void updateData(Bundle bundle, BaseDataServiceListener baseDataServiceListener) {
        VaLog.i(TAG, "updateData, {}", TIPS_EXCEPTION);
    }

    @Override
    public void deleteData(Bundle bundle, BaseDataServiceListener baseDataServiceListener) {
        VaLog.i(TAG, "deleteData, {}", TIPS_EXCEPTION);
    }

    /**
     * The listener is never called, so a KitBaseRecognizeListener passed here gets no onInit and
     * its init latch is not counted down by this provider.
     */
    @Override
    public void initRecognizeEngine(Intent intent, BaseRecognizeListener baseRecognizeListener) {
        VaLog.i(TAG, "initRecognizeEngine fail, {}", TIPS_EXCEPTION);
    }

    /**
     * As with recognition, the TTS listener gets no onInit from this provider.
     */
    @Override
    public void initTtsEngine(Intent intent, BaseTtsListener baseTtsListener) {
        VaLog.i(TAG, "initTtsEngine fail, {}", TIPS_EXCEPTION);
    }

    @Override
    public void downloadTtsToneEngine(Intent intent) {
        VaLog.i(TAG, "downloadTtsToneEngine, {}", TIPS_EXCEPTION);
    }

    /**
     * Always false, so a check before use reports the tone engine as missing.
     */
    @Override
    public boolean isTtsToneEngineExist(Intent intent) {
        VaLog.i(TAG, "isTtsToneEngineExist, {}", TIPS_EXCEPTION);
        return false;
    }

    @Override
    public void releaseTtsEngine(Intent intent) {
        VaLog.i(TAG, "releaseTtsEngine, {}", TIPS_EXCEPTION);
    }

    /**
     * The log text names the recognize engine while the method releases the AI engine; both refer
     * to the same call.
     */
    @Override
    public void releaseAiEngine() {
        VaLog.i(TAG, "releaseRecognizeEngine fail, {}", TIPS_EXCEPTION);
    }

    @Override
    public void submitIntentionAction(VoiceKitMessage voiceKitMessage) {
        VaLog.i(TAG, "submitIntentionAction fail, {}", TIPS_EXCEPTION);
    }

    @Override
    public void prepareHttpsConnect(Intent intent) {
        VaLog.i(TAG, "prepareHttpsConnect, {}", TIPS_EXCEPTION);
    }

    @Override
    public void initWakeupEngine(Intent intent, BaseWakeupListener baseWakeupListener) {
        VaLog.i(TAG, "initWakeupEngine, {}", TIPS_EXCEPTION);
    }

    /**
     * Audio and recordIndex are dropped without being buffered.
     */
    @Override
    public void writeWakeupAudio(byte[] audioData, int recordIndex) {
        VaLog.i(TAG, "writeWakeupAudio fail, {}", TIPS_EXCEPTION);
    }

    @Override
    public void dispatchDsMessage(Intent intent, VoicekitCallback voicekitCallback) {
        VaLog.i(TAG, "dispatchMessage, {}", TIPS_EXCEPTION);
    }

    /**
     * Returns an empty string rather than null, so callers can use the result without a null
     * check.
     */
    @Override
    public String getHiVoiceAddress() {
        VaLog.i(TAG, "getHiVoiceAddress, {}", TIPS_EXCEPTION);
        return "";
    }

    @Override
    public void recycleWakeupEngine() {
        VaLog.i(TAG, "recycleWakeupEngine, {}", TIPS_EXCEPTION);
    }

    /**
     * The only stub that logs its argument instead of TIPS_EXCEPTION; the bundle and listener are
     * ignored.
     */
    @Override
    public void switchRealMachineTestMode(boolean isInRealMachineMode, Bundle bundle, RealMachineTestListener realMachineTestListener) {
        VaLog.i(TAG, "switchRealMachineTestMode, isInRealMachineMode={}", isInRealMachineMode);
    }

    @Override
    public void initVisible(Bundle bundle, List intentList, VisibleKitListener visibleKitListener) {
        VaLog.i(TAG, "initVisible, {}", TIPS_EXCEPTION);
    }

    /**
     * Unlike the other string queries here, this one returns null, so callers must check for it.
     */
    @Override
    public String getFullVisibleInfo() {
        return null;
    }

    @Override
    public void startVisible(Bundle bundle) {
        VaLog.i(TAG, "startVisible, {}", TIPS_EXCEPTION);
    }

    @Override
    public void stopVisible() {
        VaLog.i(TAG, "stopVisible, {}", TIPS_EXCEPTION);
    }

    @Override
    public void releaseVisible() {
        VaLog.i(TAG, "releaseVisible, {}", TIPS_EXCEPTION);
    }

    /**
     * The requested type is logged and an empty string comes back for every type.
     */
    @Override
    public String getVersionInfo(String type) {
        VaLog.i(TAG, "getVersionInfo, {}", type);
        return "";
    }

    /**
     * Nothing is held, so there is nothing to release.
     */
    @Override
    public void release() {
        VaLog.i(TAG, "release fail, {}", TIPS_EXCEPTION);
    }
}

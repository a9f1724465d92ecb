/*
 * Adapts a VoiceKitSdk to AiProviderInterface by forwarding each call to the wrapped sdk, mostly
 * under the same or a close method name. Before many forwards, ensureAgentId writes an "agentId"
 * extra into the caller's intent when it has none, using the current business agent's id or "1".
 * Voice events and contexts first go through fillDefaultSession, which parses the JSON, fills
 * empty session ids from BusinessSession and BusinessDialog, and serializes it again.
 * submitIntentionAction instead overwrites the message session's agent id. Engine init, release,
 * data-service and visible calls are forwarded with their arguments untouched.
 */
package com.huawei.vassistant.base.sdkframe.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.northinterface.visible.VisibleKitListener;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.vassistant.base.sdkframe.AiProviderInterface;
import com.huawei.vassistant.base.storage.BusinessDialog;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public class AiProviderImpl implements AiProviderInterface {

    /**
     * Public and set only by the constructor; every delegating method dereferences it, so a null
     * sdk makes those calls throw NullPointerException, while the static helpers do not use it.
     */
    public VoiceKitSdk sdk;
    public AiProviderImpl(VoiceKitSdk sdk) {
        this.sdk = sdk;
    }

    @Override
    public void initWakeupEngine(Intent intent, BaseWakeupListener listener) {
        sdk.initWakeupEngine(intent, listener);
    }

    @Override
    public void updateEvent(Intent intent, String event) {
        // ensureAgentId changes the caller's own Intent in place, so the caller also sees the
        // added extra after this call returns.
        ensureAgentId(intent);
        sdk.updateEvent(intent, event);
    }

    @Override
    public void updateSwitch(Intent intent) {
        ensureAgentId(intent);
        sdk.updateSwitch(intent);
    }

    @Override
    public void uploadWakeupWords(String keyword, String profile) {
        sdk.uploadWakeupWords(keyword, profile);
    }

    @Override
    public void uploadWakeupWords(String keyword, String profile, VoicekitCallback callback) {
        sdk.uploadWakeupWords(keyword, profile, callback);
    }

    @Override
    public void stopRecognize(Intent intent) {
        ensureAgentId(intent);
        sdk.stopRecognize(intent);
    }

    @Override
    public void stopRecognize() {
        // A fresh empty Intent has no agentId, so the overload below always supplies the default
        // agent id before stopping.
        stopRecognize(new Intent());
    }

    @Override
    public void cancelRecognize(Intent intent) {
        ensureAgentId(intent);
        sdk.cancelRecognize(intent);
    }

    @Override
    public void cancelRecognize() {
        cancelRecognize(new Intent());
    }

    @Override
    public void writeAudio(Intent intent, byte[] dataStream) {
        ensureAgentId(intent);
        sdk.writeAudio(intent, dataStream);
    }

    @Override
    public void writeWakeupAudio(byte[] audioData, int length) {
        sdk.writeWakeupAudio(audioData, length);
    }

    @Override
    public void prepareHttpsConnect(final Intent intent) {
        sdk.prepareHttpsConnect(intent);
    }

    @Override
    public void renewSession(final Intent intent) {
        sdk.renewSession(intent);
    }

    @Override
    public void updateVoiceEvent(Intent intent, String voiceEvent) {
        ensureAgentId(intent);
        // A null result means the input string was null or serialization gave null; in that case
        // nothing reaches the sdk.
        String newVoiceEvent = fillDefaultSession(voiceEvent);
        if (newVoiceEvent == null) {
            return;
        }
        sdk.updateVoiceEvent(intent, newVoiceEvent);
    }

    @Override
    public void updateVoiceContext(Intent intent, String voiceContext) {
        ensureAgentId(intent);
        String newVoiceContext = fillDefaultSession(voiceContext);
        if (newVoiceContext == null) {
            return;
        }
        sdk.updateVoiceContext(intent, newVoiceContext);
    }

    @Override
    public void recognizeVoice(Intent intent) {
        ensureAgentId(intent);
        // Voice and text recognition forward to the same startRecognize call; nothing here tells
        // them apart beyond what the intent carries.
        sdk.startRecognize(intent);
    }

    @Override
    public void recognizeText(Intent intent) {
        ensureAgentId(intent);
        sdk.startRecognize(intent);
    }

    @Override
    public void recognizeVoiceFullDuplex(Intent intent) {
        ensureAgentId(intent);
        // The full-duplex variants likewise share one sdk entry point.
        sdk.startRecognizeOnfullDuplexMod(intent);
    }

    @Override
    public void recognizeTextFullDuplex(Intent intent) {
        ensureAgentId(intent);
        sdk.startRecognizeOnfullDuplexMod(intent);
    }

    @Override
    public void cancelRecognizeAndBusiness(Intent intent) {
        ensureAgentId(intent);
        // The business is stopped before recognition is cancelled, on the same intent that already
        // holds the agent id.
        sdk.stopBusiness(intent);
        sdk.cancelRecognize(intent);
    }

    @Override
    public void stopBusiness(Intent intent) {
        ensureAgentId(intent);
        sdk.stopBusiness(intent);
    }

    @Override
    public boolean isRecognizing(Intent intent) {
        ensureAgentId(intent);
        return sdk.isRecognizing(intent);
    }

    @Override
    public void releaseAiEngine() {
        // Passes a null intent to the TTS release and then releases the recognizer; ensureAgentId
        // is not involved here.
        sdk.releaseTtsEngine(null);
        sdk.releaseRecognizeEngine();
    }

    @Override
    public void recycleWakeupEngine() {
        sdk.recycleWakeupEngine();
    }

    @Override
    public void updateUserData(Intent intent, String userData, VoicekitCallback callback) {
        // Unlike most intent-taking calls, the intent is forwarded without an agent id being
        // added.
        sdk.updateUserData(intent, userData, callback);
    }

    @Override
    public void dispatchDsMessage(Intent intent, VoicekitCallback callback) {
        ensureAgentId(intent);
        sdk.dispatchDsMessage(intent, callback);
    }

    @Override
    public boolean isSpeaking() {
        return sdk.isSpeaking();
    }

    @Override
    public void downloadTtsToneEngine(Intent intent) {
        ensureAgentId(intent);
        sdk.downloadTtsToneEngine(intent);
    }

    @Override
    public boolean isTtsToneEngineExist(Intent intent) {
        ensureAgentId(intent);
        return sdk.isTtsToneEngineExist(intent);
    }

    @Override
    public String getHiVoiceAddress() {
        return sdk.getHiVoiceAddress();
    }

    @Override
    public Optional<Bundle> queryData(Bundle param) {
        return sdk.queryData(param);
    }

    @Override
    public void syncData(Bundle param, BaseDataServiceListener listener) {
        sdk.syncData(param, listener);
    }

    @Override
    public void updateData(Bundle param, BaseDataServiceListener listener) {
        sdk.updateData(param, listener);
    }

    @Override
    public void deleteData(Bundle param, BaseDataServiceListener listener) {
        sdk.deleteData(param, listener);
    }

    @Override
    public void initRecognizeEngine(Intent intent, BaseRecognizeListener listener) {
        sdk.initRecognizeEngine(intent, listener);
    }

    @Override
    public void initVisible(Bundle bundle, List payloads, VisibleKitListener listener) {
        sdk.initVisible(bundle, payloads, listener);
    }

    @Override
    public void startVisible(Bundle param) {
        sdk.startVisible(param);
    }

    @Override
    public void stopVisible() {
        sdk.stopVisible();
    }

    @Override
    public void releaseVisible() {
        sdk.releaseVisible();
    }

    @Override
    public String getFullVisibleInfo() {
        return sdk.getVisibleFullInfo();
    }

    @Override
    public void initTtsEngine(Intent intent, BaseTtsListener listener) {
        sdk.initTtsEngine(intent, listener);
    }

    @Override
    public void textToSpeak(String text, Intent intent) {
        ensureAgentId(intent);
        sdk.textToSpeak(text, intent);
    }

    @Override
    public void cancelSpeak() {
        sdk.cancelSpeak();
    }

    @Override
    public void stopSpeak() {
        sdk.stopSpeak();
    }

    @Override
    public void releaseTtsEngine(Intent intent) {
        sdk.releaseTtsEngine(intent);
    }

    @Override
    public void submitIntentionAction(final VoiceKitMessage voiceKitMessage) {
        // The default is the current agent's id, or "1" when that id is null or empty; for
        // example, an empty current id yields "1".
        final String defaultAgentId = TextUtils.isEmpty(BusinessSession.getCurrentAgent().getId())
                ? "1" : BusinessSession.getCurrentAgent().getId();

        // A null message or a message without a session skips the agent-id step, but the message
        // is still submitted to the sdk.
        Optional.ofNullable(voiceKitMessage)
                .map(VoiceKitMessage::getSession)
                .ifPresent(session -> applyAgentId(defaultAgentId, session));
        sdk.submitIntentionAction(voiceKitMessage);
    }

    /**
     * Unlike ensureAgentId, this replaces any existing agent id: a session holding "5" while the
     * default is "1" ends with "1". The log line always reports the resulting id.
     */
    public static void applyAgentId(final String defaultAgentId, final Session session) {
        if (!TextUtils.equals(session.getAgentId(), defaultAgentId)) {
            session.setAgentId(defaultAgentId);
        }
        VaLog.d("AiProviderImpl", "submitIntentionAction:" + session.getAgentId());
    }

    @Override
    public Bundle checkFeature(String featureId, Intent intent) {
        return sdk.checkFeatures(featureId, intent);
    }

    @Override
    public void uploadDataToObs(Intent intent, String bucket, Map<String, String> objectsMap,
                                String url, VoicekitCallback callBack) {
        ensureAgentId(intent);
        // Maps to the sdk's uploadData2Obs after making sure the intent carries an agent id.
        sdk.uploadData2Obs(intent, bucket, objectsMap, url, callBack);
    }

    @Override
    public void postCrossComponent(Intent intent, VoicekitCallback callBack) {
        ensureAgentId(intent);
        // Cross-component posts go out through the sdk's generic postMessage.
        sdk.postMessage(intent, callBack);
    }

    @Override
    public void release() {
        sdk.release();
    }

    @Override
    public void switchRealMachineTestMode(boolean isRealMachineChecked, Bundle param,
                                          RealMachineTestListener listener) {
        sdk.switchRealMachineTestMode(isRealMachineChecked, param, listener);
    }

    @Override
    public String getVersionInfo(String biz) {
        return sdk.getVersionInfo(biz);
    }

    /**
     * Fills missing session, dialog and interaction ids of the event's session from the current business state.
     */
    @Nullable
    public static String fillDefaultSession(String voiceEvent) {
        // If parsing yields no event or an event without a session, the original string is
        // returned unchanged, so unparsable or session-less input is forwarded as is.
        VoiceEvent event = GsonUtils.toBean(voiceEvent, VoiceEvent.class);
        if (event == null || event.getSession() == null) {
            return voiceEvent;
        }

        Session session = event.getSession();
        // Only an empty or null session id is replaced; a non-empty one is kept.
        if (TextUtils.isEmpty(session.getSessionId())) {
            session.setSessionId(BusinessSession.getSessionId());
        }
        // Zero counts as "unset" for both ids, so a real id of 0 cannot be kept and is replaced by
        // the current business value.
        if (session.getDialogId() == 0) {
            session.setDialogId(BusinessDialog.getDialogId());
        }
        if (session.getInteractionId() == 0) {
            // The cast keeps only the low 16 bits, so an interaction id of 70000 becomes 4464.
            session.setInteractionId((short) BusinessDialog.getInteractionId());
        }
        event.setSession(session);
        // The returned text is the re-serialized event, so its layout can differ from the input
        // even when no field was filled.
        return GsonUtils.toJson(event);
    }

    /**
     * Puts a default agent id into the intent when it carries none.
     */
    public final void ensureAgentId(Intent intent) {
        // A null intent is ignored rather than rejected, so callers passing null reach the sdk
        // with null.
        if (intent == null) {
            return;
        }

        final String agentId = intent.getStringExtra("agentId");
        // Any non-empty agentId already in the intent is kept as is.
        if (!TextUtils.isEmpty(agentId)) {
            return;
        }
        // Uses the same current-agent-or-"1" rule as submitIntentionAction.
        final String defaultAgentId = TextUtils.isEmpty(BusinessSession.getCurrentAgent().getId())
            ? "1" : BusinessSession.getCurrentAgent().getId();
        intent.putExtra("agentId", defaultAgentId);
    }
}

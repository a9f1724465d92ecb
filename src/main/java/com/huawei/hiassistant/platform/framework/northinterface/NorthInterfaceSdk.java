package com.huawei.hiassistant.platform.framework.northinterface;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.AudioDataMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.msg.AssistantStateMsg;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.asr.BaseAsrListener;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.hiassistant.platform.base.northinterface.ui.BaseUiListener;
import com.huawei.hiassistant.platform.base.northinterface.visible.VisibleKitListener;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.framework.abilityconnector.TtsSdkCallback;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;
import com.huawei.hiassistant.platform.framework.msg.DsMessagePayload;
import com.huawei.hiassistant.platform.framework.msg.SpeakingStateHolder;
import com.huawei.hiassistant.platform.framework.msg.TtsToneEngineStateHolder;
import com.huawei.hiassistant.platform.framework.msg.VisibleInitParams;
import com.huawei.hiassistant.platform.framework.northinterface.NorthInterfaceCallBack.CommanderCode;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 交给接入方的SDK实例：把调用转成平台命令（经NorthInterfaceCallBack上总线），保存各类监听供北向接口回调
 */
public class NorthInterfaceSdk extends VoiceKitSdk {
    private static final String TAG = "NorthInterfaceSdk";

    private static final String SDK_VERSION = "11.3.6.452";

    /**
     * Longest wait for a state answered on a module thread.
     */
    private static final long QUERY_TIMEOUT_MS = 500L;

    private static final String DEFAULT_TTS_CLIENT = "INTENTION_EXECUTOR";

    private static final String CLOUD_TTS_CLIENT = "NORTH_INTERFACE_TTS_SDK_CLOUD";

    private final NorthInterfaceCallBack callBack;

    private final Map<String, BaseTtsListener> ttsListeners = new ConcurrentHashMap<>();

    private volatile BaseUiListener uiListener;

    private volatile BaseRecognizeListener recognizeListener;

    private volatile BaseAsrListener asrListener;

    private volatile VisibleKitListener visibleListener;

    private volatile BaseWakeupListener wakeupListener;

    public NorthInterfaceSdk(NorthInterfaceCallBack callBack) {
        this.callBack = callBack;
        isSdkCreated = true;
    }

    public BaseUiListener getUiListener() {
        return uiListener;
    }

    public BaseRecognizeListener getRecognizeListener() {
        return recognizeListener;
    }

    public BaseAsrListener getAsrListener() {
        return asrListener;
    }

    public VisibleKitListener getVisibleListener() {
        return visibleListener;
    }

    public BaseWakeupListener getWakeupListener() {
        return wakeupListener;
    }

    public Optional<BaseTtsListener> getTtsListener(String clientId) {
        return Optional.ofNullable(ttsListeners.get(clientId));
    }

    private static String agentOf(Intent intent) {
        String agentId = intent == null ? null : SecureIntentUtil.getSecureIntentString(intent, "agentId");
        return TextUtils.isEmpty(agentId) ? "1" : agentId;
    }

    private void command(CommanderCode code, Object body, Intent intent) {
        callBack.onCommander(code, body, agentOf(intent));
    }

    private static void await(CountDownLatch latch) {
        try {
            if (!latch.await(QUERY_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                KitLog.warn(TAG, "state query timeout");
            }
        } catch (InterruptedException e) {
            KitLog.warn(TAG, "state query interrupted");
        }
    }

    @Override
    public void initRecognizeEngine(Intent intent, BaseRecognizeListener listener) {
        recognizeListener = listener;
        if (intent != null && intent.hasExtra("eventForOthers")) {
            callBack.onIntentionHandler(NorthInterfaceCallBack.IntentionHandlerCode.EVENT_FOR_OTHERS,
                    SecureIntentUtil.getSecureIntentStringArray(intent, "eventForOthers"), agentOf(intent));
        }
        command(CommanderCode.INIT_RECOGNIZE_ENGINE, intent, intent);
    }

    @Override
    public void startRecognize(Intent intent) {
        command(CommanderCode.START_RECOGNIZE, intent, intent);
    }

    @Override
    public void startRecognizeOnfullDuplexMod(Intent intent) {
        command(CommanderCode.START_FULLDUPLEX_RECOGNIZE, intent, intent);
    }

    @Override
    public void stopRecognize(Intent intent) {
        command(CommanderCode.STOP_RECOGNIZE, intent, intent);
    }

    @Override
    public void cancelRecognize(Intent intent) {
        command(CommanderCode.CANCEL_RECOGNIZE, intent, intent);
    }

    @Override
    public void prepareHttpsConnect(Intent intent) {
        command(CommanderCode.PREPARE_HTTPS_CONNECT, intent, intent);
    }

    @Override
    public void releaseRecognizeEngine() {
        command(CommanderCode.RELEASE_RECOGNIZE_ENGINE, null, null);
    }

    @Override
    public void writeAudio(Intent intent, byte[] data) {
        callBack.onDataAcquisition(NorthInterfaceCallBack.DataAcquisitionCode.WRITE_AUDIO, data, agentOf(intent));
    }

    /**
     * Answered on the controller thread; false when it does not answer in time.
     */
    @Override
    public boolean isRecognizing(Intent intent) {
        CountDownLatch latch = new CountDownLatch(1);
        AtomicBoolean isRecognizing = new AtomicBoolean(false);
        AssistantStateMsg stateMsg = new AssistantStateMsg(latch, isRecognizing);
        Session session = new Session();
        session.setSessionId(BusinessFlowId.getInstance().getSessionId());
        session.setInteractionId(BusinessFlowId.getInstance().getInteractionId());
        session.setAgentId(agentOf(intent));
        stateMsg.setSession(session);
        FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.ASSISTANT_CONTROLLER, 208016,
                stateMsg, agentOf(intent));
        await(latch);
        return isRecognizing.get();
    }

    @Override
    public void updateSwitch(Intent intent) {
        command(CommanderCode.UPDATE_SWITCH, intent, intent);
    }

    @Override
    public void updateEvent(Intent intent, String json) {
        command(CommanderCode.UPDATE_EVENT, json, intent);
    }

    @Override
    public void updateVoiceEvent(Intent intent, String json) {
        command(CommanderCode.UPDATE_VOICE_EVENT, json, intent);
    }

    @Override
    public void updateVoiceContext(Intent intent, String json) {
        command(CommanderCode.UPDATE_VOICE_CONTEXT, json, intent);
    }

    @Override
    public void renewSession(Intent intent) {
        command(CommanderCode.RENEW_SESSION, intent, intent);
    }

    @Override
    public void stopBusiness(Intent intent) {
        command(CommanderCode.STOP_BUSINESS, intent, intent);
    }

    @Override
    public void release() {
        isSdkCreated = false;
        command(CommanderCode.RELEASE_PLATFORM, null, null);
    }

    @Override
    public String getVersionInfo(String dependencyType) {
        return "sdk".equals(dependencyType) ? SDK_VERSION : "";
    }

    @Override
    public boolean isCloudRecognizeAvailable() {
        return ModuleInstanceFactory.Commander.networkCheckProvider().isHiVoiceAvailable();
    }

    @Override
    public String getHiVoiceAddress() {
        return ModuleInstanceFactory.Ability.recognize().getHiVoiceAddress();
    }

    @Override
    public Bundle checkFeatures(String feature, Intent biz) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(feature, ModuleInstanceFactory.Ability.recognize().checkSupportFeature(feature));
        return bundle;
    }

    @Override
    public void switchRealMachineTestMode(boolean enable, Bundle switchSettings, RealMachineTestListener listener) {
        ModuleInstanceFactory.Ability.recognize().switchRealMachineTestMode(enable, switchSettings, listener);
    }

    @Override
    public void initTtsEngine(Intent intent, BaseTtsListener listener) {
        String clientId = SecureIntentUtil.getSecureIntentString(intent, "clientId", DEFAULT_TTS_CLIENT);
        registerTtsClient(clientId, listener);
        if (DEFAULT_TTS_CLIENT.equals(clientId)) {
            // The app's synthesis to bytes (wake-up responses, read-aloud) speaks as the cloud SDK client.
            registerTtsClient(CLOUD_TTS_CLIENT, listener);
        }
        command(CommanderCode.INIT_TTS_ENGINE, intent, intent);
    }

    private void registerTtsClient(String clientId, BaseTtsListener listener) {
        if (listener != null) {
            ttsListeners.put(clientId, listener);
        }
        ModuleInstanceFactory.Ability.tts().registerCallback(new TtsSdkCallback(clientId, ""), clientId);
    }

    @Override
    public void textToSpeak(String text, Intent intent) {
        Intent speakIntent = intent == null ? new Intent() : intent;
        speakIntent.putExtra("textContent", text);
        command(CommanderCode.TEXT_TO_SPEAK, speakIntent, speakIntent);
    }

    @Override
    public boolean isSpeaking() {
        SpeakingStateHolder holder = new SpeakingStateHolder();
        command(CommanderCode.IS_SPEAKING, holder, null);
        await(holder.getLatch());
        return holder.getResult().get();
    }

    @Override
    public void stopSpeak() {
        command(CommanderCode.STOP_SPEAK, null, null);
    }

    @Override
    public void cancelSpeak() {
        command(CommanderCode.CANCEL_SPEAK, null, null);
    }

    @Override
    public void downloadTtsToneEngine(Intent intent) {
        command(CommanderCode.DOWNLOAD_TTS_TONE_ENGINE, intent, intent);
    }

    @Override
    public boolean isTtsToneEngineExist(Intent intent) {
        TtsToneEngineStateHolder holder =
                new TtsToneEngineStateHolder(SecureIntentUtil.getSecureIntentInt(intent, "toneColor", -1));
        command(CommanderCode.IS_TTS_TONE_ENGINE_EXIST, holder, intent);
        await(holder.getLatch());
        return holder.getResult().get();
    }

    @Override
    public void releaseTtsEngine(Intent intent) {
        command(CommanderCode.RELEASE_TTS_ENGINE, intent, intent);
    }

    @Override
    public void registerUiListener(BaseUiListener listener) {
        uiListener = listener;
    }

    @Override
    public void submitIntentionAction(VoiceKitMessage message) {
        // A card's operation comes without a session: it belongs to the current business.
        if (message != null && message.getSession() == null) {
            Session session = new Session();
            session.setSessionId(BusinessFlowId.getInstance().getSessionId());
            session.setInteractionId(BusinessFlowId.getInstance().getInteractionId());
            message.setSession(session);
        }
        String agentId = message == null || message.getSession() == null ? null : message.getSession().getAgentId();
        callBack.onIntentionExecutor(NorthInterfaceCallBack.IntentionExecutorCode.SUBMIT_INTENTION_ACTION, message,
                TextUtils.isEmpty(agentId) ? "1" : agentId);
    }

    @Override
    public void initVisible(Bundle bundle, List packageNames, VisibleKitListener listener) {
        visibleListener = listener;
        command(CommanderCode.INIT_VISIBLE, new VisibleInitParams(bundle, packageNames), null);
    }

    @Override
    public void startVisible(Intent intent, Bundle bundle) {
        command(CommanderCode.START_VISIBLE, bundle, intent);
    }

    @Override
    public void stopVisible(Intent intent) {
        command(CommanderCode.STOP_VISIBLE, null, intent);
    }

    @Override
    public void releaseVisible() {
        command(CommanderCode.RELEASE_VISIBLE, null, null);
    }

    @Override
    public String getVisibleFullInfo() {
        return ModuleInstanceFactory.Ability.visible().getCachedVisibleFullInfo();
    }

    @Override
    public void initAsrEngine(Intent intent, BaseAsrListener listener) {
        asrListener = listener;
        command(CommanderCode.INIT_ASR_ENGINE, intent, intent);
    }

    @Override
    public void startAsrListening(Intent intent) {
        command(CommanderCode.START_ASR_LISTENING, intent, intent);
    }

    @Override
    public void stopAsrListening(Intent intent) {
        command(CommanderCode.STOP_ASR_LISTENING, null, intent);
    }

    @Override
    public void cancelAsrListening(Intent intent) {
        command(CommanderCode.CANCEL_ASR_LISTENING, null, intent);
    }

    @Override
    public void releaseAsrEngine() {
        command(CommanderCode.RELEASE_ASR_ENGINE, null, null);
    }

    @Override
    public void writeAsrAudio(Intent intent, byte[] data) {
        ModuleInstanceFactory.Ability.asr().writeAsrAudio(data, intent);
    }

    @Override
    public void initWakeupEngine(Intent intent, BaseWakeupListener listener) {
        wakeupListener = listener;
        FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.WAKE_UP, 206027, intent,
                agentOf(intent));
    }

    @Override
    public void writeWakeupAudio(byte[] data, int length) {
        AudioDataMessage audioDataMessage = new AudioDataMessage();
        audioDataMessage.setBuffers(data);
        audioDataMessage.setSize(length);
        FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.WAKE_UP, 306107, audioDataMessage);
    }

    @Override
    public void recycleWakeupEngine() {
        FrameworkBus.msg().sendMsg(PlatformModule.NORTH_INTERFACE, PlatformModule.WAKE_UP, 106017);
    }

    @Override
    public void uploadWakeupWords(String wakeupWord, String wakeupType) {
        ModuleInstanceFactory.Ability.recognize().uploadWakeupWords(wakeupWord, wakeupType);
    }

    @Override
    public void uploadWakeupWords(String wakeupWord, String wakeupType, VoicekitCallback callback) {
        uploadWakeupWords(wakeupWord, wakeupType);
    }

    @Override
    public void postMessage(Intent intent, VoicekitCallback callback) {
        command(CommanderCode.POST_MESSAGE, new DsMessagePayload(intent, callback), intent);
    }

    @Override
    public void updateUserData(Intent intent, String userData, VoicekitCallback callback) {
        Intent dataIntent = intent == null ? new Intent() : intent;
        dataIntent.putExtra("userData", userData);
        postMessage(dataIntent, callback);
    }

    @Override
    public void dispatchDsMessage(Intent intent, VoicekitCallback callback) {
        command(CommanderCode.DISPATCH_DS_MESSAGE, new DsMessagePayload(intent, callback), intent);
    }

    @Override
    public void uploadData2Obs(Intent intent, String agentId, Map<String, String> object, String fileName,
            VoicekitCallback callback) {
        KitLog.warn(TAG, "uploadData2Obs has no obs ability");
    }

    @Override
    public Optional<Bundle> queryData(Bundle bundle) {
        KitLog.warn(TAG, "queryData has no data service");
        return Optional.empty();
    }

    @Override
    public void syncData(Bundle bundle, BaseDataServiceListener listener) {
        noDataService(listener);
    }

    @Override
    public void updateData(Bundle bundle, BaseDataServiceListener listener) {
        noDataService(listener);
    }

    @Override
    public void deleteData(Bundle bundle, BaseDataServiceListener listener) {
        noDataService(listener);
    }

    private static void noDataService(BaseDataServiceListener listener) {
        Optional.ofNullable(listener).ifPresent(l -> l.onResult(-1, "no data service"));
    }

    @Override
    public void addAgent(Intent intent) {
        command(CommanderCode.ADD_AGENT, intent, intent);
    }

    @Override
    public void removeAgent(Intent intent) {
        command(CommanderCode.REMOVE_AGENT, intent, intent);
    }

    @Override
    public void agentToForeground(Intent intent) {
        command(CommanderCode.AGENT_TO_FOREGROUND, intent, intent);
    }

    @Override
    public void agentToBackground(Intent intent) {
        command(CommanderCode.AGENT_TO_BACKGROUND, intent, intent);
    }
}

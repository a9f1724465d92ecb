/*
 * Fronts the voice SDK with one abstract proxy whose calls are mostly forwarded to the volatile
 * aiProvider. aiProvider starts as a PseudoAiProvider and is replaced by an AiProviderImpl
 * wrapping the SDK once KitFrameListener.onInit runs. Parameters are set first through the
 * setters, and then one of the create variants calls VoiceKitSdk.create. The listener then marks
 * the frame ready, registers the UI listener and may start initAiEngine, which brings up the
 * recognize engine and then the TTS engine. Readiness lives in three AtomicBoolean flags plus a
 * delayed INIT_AIENGIN_MSG on the shared async handler. Voice recognition mutes the volume, and
 * the cancel, stop-business and AI-engine release paths unmute it; releaseVoicekit clears every
 * flag and puts a PseudoAiProvider back.
 */
package com.huawei.vassistant.base.sdkframe.sdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.northinterface.SdkConfig;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RealMachineTestListener;
import com.huawei.hiassistant.platform.base.northinterface.ui.BaseUiListener;
import com.huawei.hiassistant.platform.base.northinterface.wakeup.BaseWakeupListener;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.sdkframe.AiProviderInterface;
import com.huawei.vassistant.base.sdkframe.UiManipulationInterface;
import com.huawei.vassistant.base.sdkframe.VoicekitInitListener;
import com.huawei.vassistant.base.storage.BusinessSession;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AnonymizeUtils;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AiProviderProxy 接口适配器
 * <br>
 */
public abstract class AiProviderProxy {
    private static final String TAG = "AiProviderProxy";

    /** 根据文本识别 */
    protected static final int RECOGNIZE_TYPE_TEXT = 2;

    /** 根据语音识别 */
    protected static final int RECOGNIZE_TYPE_VOICE = 1;

    /**
     * Fallback used only by the log line in isTtsToneEngineExist when the intent carries no
     * toneColor extra.
     */
    private static final int DEFAULT_TONE_TYPE = -1;

    /**
     * In milliseconds. Both latch waits in create() use this value, including the AI engine wait,
     * so with onlySdk true a caller can block about 1 s per wait, up to 2 s in total.
     */
    private static final int INIT_KITFRAME_TIME_OUT = 1000;

    /**
     * Delay, in milliseconds, of the INIT_AIENGIN_MSG that initAiEngine posts. While that message
     * is still queued, further initAiEngine calls return early, so another attempt becomes
     * possible about 5 s after the previous one started.
     */
    private static final int INIT_AIENGIN_TIME_OUT = 5000;

    /**
     * Initial value of recognizeType, so isVoiceRecognize reports false until recognizeVoice or
     * setRecognizeType(1) runs.
     */
    protected static final int RECOGNIZE_TYPE_UNKNOWN = 0;

    /**
     * 是否需要账户信息
     *
     * @return boolean
     */
    public abstract boolean isRecognizeAccountDemand();

    /**
     * create
     *
     * @param listener listener
     * @param onlySdk onlySdk
     * @sdname create create
     * @paramname listener
     * @paramname onlySdk
     */
    public void create(VoicekitInitListener listener, boolean onlySdk) {
        // Blocking creation. The frame latch is always made. The AI engine latch is made only when
        // onlySdk is true, so the caller then also waits for the recognize engine. Otherwise null
        // is passed through to initAiEngine.
        VaLog.d(TAG, "Start initFullKit");
        CountDownLatch kitFrameCountDownLatch = new CountDownLatch(1);
        CountDownLatch aiEnginCountDownLatch = null;
        if (onlySdk) {
            aiEnginCountDownLatch = new CountDownLatch(1);
        }
        // sdkPara and aiSdkConfig are read here, so the matching setters must be called before
        // create. The three-argument listener constructor turns automatic AI engine initialisation
        // on.
        VoiceKitSdk.create(AppConfig.getAppContext(), sdkPara,
            new KitFrameListener(listener, kitFrameCountDownLatch, aiEnginCountDownLatch), aiSdkConfig);

        try {
            // If the frame flag is already true, for example from an earlier creation, the wait is
            // skipped. The latch may then never be counted down, and nothing needs it.
            if (!isSdkFrameReady()) {
                // A false result means the 1000 ms timeout passed. It is only logged, and create()
                // returns normally either way.
                boolean kitSdkResult = kitFrameCountDownLatch.await(INIT_KITFRAME_TIME_OUT, TimeUnit.MILLISECONDS);
                VaLog.d(TAG, "End initKitframe: {}", kitSdkResult);
            }
            if (onlySdk) {
                // The latch is non-null here because it was created under the same onlySdk
                // condition.
                boolean aiEngineResult = aiEnginCountDownLatch.await(INIT_KITFRAME_TIME_OUT, TimeUnit.MILLISECONDS);
                VaLog.d(TAG, "End initAiEngineSync: {}", aiEngineResult);
            }
        } catch (InterruptedException e) {
            // An interruption ends both waits early, and the method still returns without
            // reporting a failure.
            VaLog.i(TAG, "initkitSync InterruptedException");
        }
    }

    /**
     * createKitFrame 异步
     *
     * @param listener listener
     * @paramname listener
     */
    public void createKitFrameAsnc(VoicekitInitListener listener) {
        // Returns without waiting. autoInit is false, so the caller must start initAiEngine itself
        // after onKitFrameSuccess.
        VaLog.d(TAG, "Start initKitFrame");
        // Of the three create paths, only this one copies the sessionId extra of sdkPara, or an
        // empty string when absent, into BusinessSession before creating.
        BusinessSession.setSessionId(SecureIntentUtil.safeGetStringExtra(sdkPara, "sessionId", ""));
        VoiceKitSdk.create(AppConfig.getAppContext(), sdkPara,
            new KitFrameListener(listener, false),
            aiSdkConfig);
    }

    /**
     * createKitFrame 同步
     *
     * @param listener listener
     * @paramname listener
     */
    public void createKitFrameSync(VoicekitInitListener listener) {
        // Waits up to INIT_KITFRAME_TIME_OUT for the frame only. autoInit is false and no engine
        // latch is passed, so no engine is initialised from the callback.
        VaLog.d(TAG, "Start initKitFrame sync");
        CountDownLatch latch = new CountDownLatch(1);
        VoiceKitSdk.create(AppConfig.getAppContext(), sdkPara, new KitFrameListener(listener, latch, null, false),
            aiSdkConfig);

        try {
            if (!isSdkFrameReady()) {
                boolean kitSdkResult = latch.await(INIT_KITFRAME_TIME_OUT, TimeUnit.MILLISECONDS);
                VaLog.d(TAG, "End initKitFrame: {}", kitSdkResult);
            }
        } catch (InterruptedException e) {
            VaLog.i(TAG, "initKitSync InterruptedException");
        }
    }

    /**
     * initAiEngine
     *
     * @param listener listener
     * @param aiEnginCountDownLatch aiEnginCountDownLatch
     * @sdname initAiEngine
     * @paramname listener
     */
    public void initAiEngine(VoicekitInitListener listener, CountDownLatch aiEnginCountDownLatch) {
        // The flag changes only through setAiEngineInit. releaseAiEngine and releaseVoicekit clear
        // it, which lets a new initialisation start.
        if (isAiEngineInit()) {
            VaLog.i(TAG, "AiEngine is already init!");
            return;
        }
        // A queued INIT_AIENGIN_MSG marks an initialisation started less than 5 s ago. Returning
        // here leaves the passed latch untouched, so a create() waiting on it runs out its
        // timeout.
        if (AppExecutors.getAsyncHandler().hasMessages(INIT_AIENGIN_MSG)) {
            VaLog.d(TAG, "AiEngin is initializing");
            return;
        }
        // 5秒自动清除标志位
        AppExecutors.getAsyncHandler().sendEmptyMessageDelayed(INIT_AIENGIN_MSG, INIT_AIENGIN_TIME_OUT);
        VaLog.d(TAG, "Start init voicekit AiEngine");

        // Consumes the isNeedUpdateSessionId cache entry, with Boolean.TRUE as the fallback. When
        // the value is true, the session is renewed with a random UUID before the engine starts.
        boolean needUpdateSession = MemoryCache.getAndRemove("isNeedUpdateSessionId", Boolean.TRUE);
        if (needUpdateSession) {
            renewSession(null);
        }
        // Uses the copy stored by setRecognizePara, or an empty Intent if none was set. The latch
        // travels with the recognize listener.
        aiProvider.initRecognizeEngine(recognizePara,
            new KitBaseRecognizeListener(this, listener, aiEnginCountDownLatch));
        // 无论识别引擎初始化是否成功，都初始化TTS引擎
        initTtsEngine(listener);
    }

    /**
     * initTtsEngine
     *
     * @param listener listener
     */
    public void initTtsEngine(VoicekitInitListener listener) {
        // With an explicit ttsMode, one TTS engine is initialised. Without one, two are
        // initialised: one from ttsIntent unchanged and one from a copy set to mode 3. Each gets
        // its own TtsListener around the same listener.
        if (SecureIntentUtil.safeHasExtra(ttsIntent, "ttsMode")) {
            VaLog.d(TAG, "init initTtsEngine with specific mode");
            aiProvider.initTtsEngine(ttsIntent, new TtsListener(this, listener));
        } else {
            VaLog.d(TAG, "init initTtsEngine with default and cloud");
            aiProvider.initTtsEngine(ttsIntent, new TtsListener(this, listener));
            // A copy is used so that ttsIntent itself stays without ttsMode and a later call still
            // takes this two-engine branch.
            Intent intent = new Intent(ttsIntent);
            // 3: 云侧模式
            intent.putExtra("ttsMode", 3);
            aiProvider.initTtsEngine(intent, new TtsListener(this, listener));
        }
    }

    /**
     * initWakeupEngine
     *
     * @param intent intent
     * @param listener listener
     */
    public void initWakeupEngine(Intent intent, BaseWakeupListener listener) {
        VaLog.info(TAG, "initWakeupEngine");
        aiProvider.initWakeupEngine(intent, listener);
    }

    /**
     * add agent
     *
     * @param cardId 卡片id
     */
    public void addAgent(String cardId) {
        // The agentId intent is built first. If the frame is not ready, the request is dropped
        // with no error or callback, and the same holds for agentToBackground, agentToForeground
        // and removeAgent.
        Intent intent = new Intent();
        intent.putExtra("agentId", cardId);
        if (isSdkFrameReady()) {
            VaLog.d(TAG, "start addAgent: {} " + cardId);
            this.voiceKit.addAgent(intent);
        }
    }

    /**
     * addEventMapper
     *
     * @sdname addEventMapper
     * @paramname event
     * @paramname vuni
     */
    public void addEventMapper(VaEvent event, List<VaUnitNameInterface> vuni) {
        // Acts only when the current UI listener is a VoiceKitNorthListener (the default) and the
        // list is non-null. Every unit in the list is registered against the same event, and any
        // other listener type makes this a no-op.
        if (this.uiListener instanceof VoiceKitNorthListener && vuni != null) {
            VoiceKitNorthListener voiceKitNorthListener = (VoiceKitNorthListener) this.uiListener;
            vuni.forEach(uni -> voiceKitNorthListener.registerUnit(event, uni));
        }
    }

    /**
     * agentToBackground
     *
     * @param cardId 卡片id
     */
    public void agentToBackground(String cardId) {
        Intent intent = new Intent();
        intent.putExtra("agentId", cardId);
        if (isSdkFrameReady()) {
            VaLog.d(TAG, "start agentToBackground: {} ", cardId);
            this.voiceKit.agentToBackground(intent);
        }
    }

    /**
     * agentToForeground
     *
     * @param cardId 卡片id
     */
    public void agentToForeground(String cardId) {
        Intent intent = new Intent();
        intent.putExtra("agentId", cardId);
        if (isSdkFrameReady()) {
            VaLog.d(TAG, "start agentToForeground: {} ", cardId);
            this.voiceKit.agentToForeground(intent);
        }
    }

    /**
     * cancelRecognize
     *
     * @sdname cancelRecognize
     */
    public void cancelRecognize() {
        // Unmutes to undo the mute applied by recognizeVoice. This happens whether or not a
        // recognition was running.
        VaLog.d(TAG, "cancelRecognize");
        Intent intent = new Intent();
        aiProvider.cancelRecognize(intent);
        VolumeUtil.setUnMute();
    }

    /**
     * 停止识别及语义
     */
    public void cancelRecognizeAndBusiness() {
        // Like cancelRecognize but goes through the provider's combined cancel of recognition and
        // business, and it also unmutes afterwards.
        VaLog.d(TAG, "cancelRecognizeAndBusiness");
        Intent intent = new Intent();
        aiProvider.cancelRecognizeAndBusiness(intent);
        VolumeUtil.setUnMute();
    }

    /**
     * cancelSpeak 取消播放
     *
     * @sdname cancelSpeak
     */
    public void cancelSpeak() {
        // Forwards the cancel only when isSpeaking reports true, so nothing is sent while that
        // check is false. cancelTts below forwards regardless.
        boolean isSpeaking = isSpeaking();
        VaLog.d(TAG, "cancelSpeak: {}", isSpeaking);
        if (isSpeaking) {
            aiProvider.cancelSpeak();
        }
    }

    /**
     * 取消TTS播放
     *
     */
    public void cancelTts() {
        VaLog.d(TAG, "cancelTts: {}", isSpeaking());
        // The isSpeaking value is used only for the log. The cancel is sent unconditionally.
        aiProvider.cancelSpeak();
    }

    /**
     * checkFeature checkFeature
     *
     * @param cardId 卡片id
     * @param intent intent
     * @return Bundle
     */
    public Bundle checkFeature(String cardId, Intent intent) {
        return aiProvider.checkFeature(cardId, intent);
    }

    /**
     * deleteData
     *
     * @sdname deleteData
     * @paramname data
     * @paramname listener
     */
    public void deleteData(Bundle data, BaseDataServiceListener listener) {
        aiProvider.deleteData(data, listener);
    }

    /**
     * DS消息分发
     *
     * @sdname dispatchDsMessage
     * @paramname params
     * @paramname callback
     */
    public void dispatchDsMessage(Intent params, VoicekitCallback callback) {
        aiProvider.dispatchDsMessage(params, callback);
    }

    /**
     * downloadTtsToneEngine
     *
     * @param intent intent
     */
    public void downloadTtsToneEngine(Intent intent) {
        VaLog.info(TAG, "downloadTtsToneEngine");
        aiProvider.downloadTtsToneEngine(intent);
    }

    /**
     * 获取HiVoice地址
     *
     * @sdname getHiVoiceAddress
     * @return HiVoice地址
     */
    public String getHiVoiceAddress() {
        VaLog.d(TAG, "getHiVoiceAddress");
        return aiProvider.getHiVoiceAddress();
    }

    /**
     * getVersionInfo
     *
     * @param module 模块名称
     * @return String 版本信息
     */
    public String getVersionInfo(String module) {
        VaLog.info(TAG, "getVersionInfo module: {}", module);
        return aiProvider.getVersionInfo(module);
    }

    /**
     * getVoiceKit 获取voiceKit对象
     *
     * @sdname getVoiceKit
     * @return VoiceKitSdk
     */
    public VoiceKitSdk getVoiceKit() {
        // Null until onInit has run. releaseVoicekit clears the flags but leaves this reference in
        // place.
        return voiceKit;
    }

    /**
     * isAiEngineInit isAiEngineInit
     *
     * @return boolean isAiEngineInit
     */
    public boolean isAiEngineInit() {
        return this.isAiEngineInited.get();
    }

    /**
     * isRecognizing
     *
     * @return true正在录音，false 未处于录音状态
     */
    public boolean isRecognizing() {
        Intent intent = new Intent();
        // Each query sends a fresh empty Intent, so no caller parameters reach the provider.
        boolean result = aiProvider.isRecognizing(intent);
        VaLog.d(TAG, "isRecognizing:{}", result);
        return result;
    }

    /**
     * isTtsSpeaking
     *
     * @return true 语音合成中，false 语音合成结束。(播放暂停也是播放结束)
     */
    public boolean isSpeaking() {
        return aiProvider.isSpeaking();
    }

    /**
     * isSdkFrameReady
     *
     * @return boolean isSdkFrameReady
     */
    public boolean isSdkFrameReady() {
        // Set true by onInit, or by onError with code 1, in which case voiceKit is not assigned.
        // Only releaseVoicekit sets it back to false.
        return this.isSdkFrameInit.get();
    }

    /**
     * isTtsEngineInit isTtsEngineInit
     *
     * @return boolean 是否初始化TTS,true,已初始化
     */
    public boolean isTtsEngineInit() {
        // Set only through setTtsEngineInit. releaseAiEngine, releaseTtsEngine and releaseVoicekit
        // clear it.
        return this.isTtsEngineInited.get();
    }

    /**
     * isTtsToneEngineExist
     *
     * @param intent intent
     * @return boolean 是否存在
     */
    public boolean isTtsToneEngineExist(Intent intent) {
        // The tone colour is read only for logging, with -1 when the extra is absent. The intent
        // is passed on unchanged.
        VaLog.info(TAG, "isTtsToneEngineExist: {}", SecureIntentUtil.safeGetIntExtra(intent, "toneColor",
            DEFAULT_TONE_TYPE));
        return aiProvider.isTtsToneEngineExist(intent);
    }

    /**
     * ai-engin 是否根据语音识别
     *
     * @return boolean  true - 语音识别，false - 根据文本
     */
    public boolean isVoiceRecognize() {
        // recognizeText sets type 2, recognizeVoice sets type 1, and no release method resets the
        // value, so it reflects the last recognition started.
        return this.recognizeType == RECOGNIZE_TYPE_VOICE;
    }

    /**
     * isInitSdkReady
     *
     * @return boolean isInitSdkReady
     */
    public boolean isSdkReady() {
        // Requires both the frame flag and the AI engine flag. TTS readiness is not part of the
        // check.
        boolean aiInit = this.isSdkFrameReady() && this.isAiEngineInit();
        return aiInit;
    }

    /**
     * 透传消息给组件业务处理
     *
     * @sdname postCrossComponent
     * @paramname params
     * @paramname callback
     */
    public void postCrossComponent(Intent params, @Nullable VoicekitCallback callback) {
        aiProvider.postCrossComponent(params, callback);
    }

    /**
     * prepareHttpsConnect
     *
     * @param intent intent
     */
    public void prepareHttpsConnect(Intent intent) {
        VaLog.info(TAG, "prepareHttpsConnect");
        aiProvider.prepareHttpsConnect(intent);
    }

    /**
     * 本地数据查询
     *
     * @sdname queryData
     * @paramname params
     */
    public Optional<Bundle> queryData(Bundle params) {
        VaLog.d(TAG, "queryData");
        return aiProvider.queryData(params);
    }

    /**
     * recognizeText 根据文本识别
     *
     * @param params 识别参数
     */
    public void recognizeText(Intent params) {
        VaLog.d(TAG, "recognizeText");
        // Any recognition in progress is cancelled, with the same params, before the text one
        // starts. Unlike cancelRecognize, the volume is not unmuted here.
        aiProvider.cancelRecognize(params);
        recognizeType = RECOGNIZE_TYPE_TEXT;
        aiProvider.recognizeText(params);
    }

    /**
     * recognizeVoice 根据语音识别
     *
     * @param params intent
     */
    public void recognizeVoice(Intent params) {
        VaLog.d(TAG, "recognizeVoice");
        // Music is muted after voice recognition starts. The cancel, stop-business and release
        // paths unmute it; stopRecognize does not.
        recognizeType = RECOGNIZE_TYPE_VOICE;
        // The type is assigned before this call, so a callback fired during it already sees voice
        // mode. Muting follows the start request.
        aiProvider.recognizeVoice(params);
        VolumeUtil.setMute();
    }

    /**
     * recycleWakeupEngine
     */
    public void recycleWakeupEngine() {
        VaLog.info(TAG, "recycleWakeupEngine");
        aiProvider.recycleWakeupEngine();
    }

    /**
     * release release
     */
    public void releaseAiEngine() {
        // Clears both engine flags and removes the pending INIT_AIENGIN_MSG, so a following
        // initAiEngine is not blocked by the 5 s guard. The frame flag is untouched, so agent
        // calls still pass their check.
        VaLog.d(TAG, "releaseAiEngine");
        this.setAiEngineInit(false);
        this.setTtsEngineInit(false);
        AppExecutors.getAsyncHandler().removeMessages(INIT_AIENGIN_MSG);
        aiProvider.releaseAiEngine();
        VolumeUtil.setUnMute();
    }

    /**
     * releaseTtsEngine releaseTtsEngine
     *
     * @param intent  intent
     */
    public void releaseTtsEngine(Intent intent) {
        // The TTS flag drops before the engine is released, so isTtsEngineInit already reads false
        // during the release.
        this.setTtsEngineInit(false);
        aiProvider.releaseTtsEngine(intent);
    }

    /**
     * releaseVisible
     */
    public void releaseVisible() {
        aiProvider.releaseVisible();
    }

    /**
     * release
     */
    public void releaseVoicekit() {
        // Full teardown: all three flags and the pending init message are cleared, the live
        // provider is released, and then a PseudoAiProvider replaces it. Calls made afterwards go
        // to the placeholder until onInit runs again.
        VaLog.d(TAG, "releaseVoicekit");
        this.setAiEngineInit(false);
        this.setTtsEngineInit(false);
        this.isSdkFrameInit.set(false);
        AppExecutors.getAsyncHandler().removeMessages(INIT_AIENGIN_MSG);
        aiProvider.release();
        resetPseudoAiProvider();
    }

    /**
     * removeAgent removeAgent
     *
     * @param cardId 卡片id
     */
    public void removeAgent(String cardId) {
        Intent intent = new Intent();
        intent.putExtra("agentId", cardId);
        if (isSdkFrameReady()) {
            VaLog.d(TAG, "start removeAgent: {} " + cardId);
            this.voiceKit.removeAgent(intent);
        }
    }

    /**
     * renewSession
     *
     * @param sessionId 更新的SessionId，不传时，使用UUID。
     */
    public void renewSession(String sessionId) {
        // Null or empty input is replaced by a random UUID. For example, renewSession("") sends a
        // new UUID string, while renewSession("abc") sends "abc".
        sessionId = TextUtils.isEmpty(sessionId) ? UUID.randomUUID()
            .toString() : sessionId;
        Intent intent = new Intent();
        intent.putExtra("sessionId", sessionId);
        aiProvider.renewSession(intent);
    }

    /**
     * removeEventMapper
     */
    public void resetUiListener() {
        // Clears registrations only on a VoiceKitNorthListener. The listener object itself stays
        // installed and registered with the SDK.
        if (this.uiListener instanceof VoiceKitNorthListener) {
            ((VoiceKitNorthListener) this.uiListener).clearListeners();
        }
    }

    /**
     * setAiEngInit
     *
     * @param result 引擎初始化结果，true：成功，false,失败
     * @sdname setAiEngInit
     */
    public void setAiEngineInit(boolean result) {
        // initAiEngine checks this flag to skip repeated initialisation, so setting it true by
        // hand also prevents engine start.
        this.isAiEngineInited.set(result);
    }

    /**
     * aiengine配置project/client
     *
     * @param aiSdkConfig aiSdkConfig
     */
    public void setAiSdkConfig(@Nullable SdkConfig aiSdkConfig) {
        // Only the VoiceKitSdk.create calls read this config, so a change after creation does not
        // affect the existing frame. Null is accepted.
        this.aiSdkConfig = aiSdkConfig;
    }

    /**
     * setRecognizePara 设置识别参数
     *
     * @param para 识别参数
     * @return AiProviderProxy
     */
    public AiProviderProxy setRecognizePara(Intent para) {
        // A null argument keeps the previous value. Otherwise a copy is stored, so later changes
        // to the caller's Intent object are not seen.
        if (para == null) {
            VaLog.i(TAG, "recognize params is null");
            return this;
        }
        this.recognizePara = new Intent(para);
        return this;
    }

    /**
     * No range check is made. Any value other than RECOGNIZE_TYPE_VOICE makes isVoiceRecognize
     * return false.
     */
    public void setRecognizeType(int type) {
        recognizeType = type;
    }

    /**
     * set sdk params
     *
     * @param para sdk 初始化参数
     */
    public AiProviderProxy setSdkPara(Intent para) {
        // Same null-keeps-previous and copy rule as setRecognizePara. The stored value is read by
        // every create variant.
        if (para == null) {
            VaLog.i(TAG, "sdk params is null");
            return this;
        }
        this.sdkPara = new Intent(para);
        return this;
    }

    /**
     * setTtsEngInit
     *
     * @param result 引擎初始化结果，true：成功，false,失败
     */
    public void setTtsEngineInit(boolean result) {
        this.isTtsEngineInited.set(result);
    }

    /**
     * set tts params
     *
     * @param para tts 初始化参数
     * @return AiProviderProxy
     */
    public AiProviderProxy setTtsPara(Intent para) {
        // Same rule again. initTtsEngine reads the stored copy and checks it for a ttsMode extra.
        if (para == null) {
            VaLog.i(TAG, "tts params is null");
            return this;
        }
        this.ttsIntent = new Intent(para);
        return this;
    }

    /**
     * setUiListener
     *
     * @param listener 界面接口监听
     * @return AiProviderProxy
     */
    public AiProviderProxy setUiListener(@NonNull BaseUiListener listener) {
        // The listener reaches the SDK only in onInit, so it must be set before the frame is
        // created. Installing a type other than VoiceKitNorthListener turns addEventMapper and
        // resetUiListener into no-ops.
        this.uiListener = listener;
        return this;
    }

    /**
     * stopBusiness
     *
     * @param params params
     */
    public void stopBusiness(Intent params) {
        // Unmutes after stopping the business flow, undoing a mute left by recognizeVoice.
        VaLog.d(TAG, "stopBusiness");
        aiProvider.stopBusiness(params);
        VolumeUtil.setUnMute();
    }

    /**
     * stopRecognize
     *
     * @sdname stopRecognize
     */
    public void stopRecognize() {
        VaLog.d(TAG, "stopRecognize");
        aiProvider.stopRecognize();
    }

    /**
     * stopRecognize
     *
     * @sdname stopRecognize
     */
    public void stopRecognize(Intent params) {
        VaLog.d(TAG, "stopRecognize");
        aiProvider.stopRecognize(params);
    }

    /**
     * stopSpeak 停止播放
     *
     * @sdname stopSpeak
     */
    public void stopSpeak() {
        VaLog.d(TAG, "stopSpeak");
        aiProvider.stopSpeak();
    }

    /**
     * submitIntentionAction 提交执行结果
     *
     * @param umi 需要提交的结果
     */
    public void submitIntentionAction(UiManipulationInterface umi) {
        // A null value is ignored. Otherwise it is converted with toVoiceKitMessage before
        // submission.
        if (umi != null) {
            aiProvider.submitIntentionAction(umi.toVoiceKitMessage());
        }
    }

    /**
     * switchRealMachineTestMode
     *
     * @sdname switchRealMachineTestMode
     * @paramname enable
     * @paramname params
     * @paramname listener
     */
    public void switchRealMachineTestMode(boolean enable, Bundle params, RealMachineTestListener listener) {
        VaLog.d(TAG, "switchRealMachineTestMode");
        aiProvider.switchRealMachineTestMode(enable, params, listener);
    }

    /**
     * syncData
     *
     * @sdname syncData
     * @paramname data
     * @paramname listener
     */
    public void syncData(Bundle data, BaseDataServiceListener listener) {
        aiProvider.syncData(data, listener);
    }

    /**
     * Text to speak text to speak
     *
     * @param text 待合成的文本
     * @param para 合成参数
     */
    public void textToSpeak(String text, Intent para) {
        // The full text is logged. Current playback is cancelled first, whatever isSpeaking
        // reports, and then the new text is sent.
        VaLog.info(TAG, "textToSpeak: {}", text);
        aiProvider.cancelSpeak();
        aiProvider.textToSpeak(text, para);
    }

    /**
     * updateData
     *
     * @sdname updateData
     * @paramname data
     * @paramname listener
     */
    public void updateData(Bundle data, BaseDataServiceListener listener) {
        aiProvider.updateData(data, listener);
    }

    /**
     * 发送消息接口
     * 该方法已经废弃。
     *
     * @param msg 要发送的字符串
     */
    @Deprecated
    public void updateEvent(String msg) {
        VaLog.d(TAG, "updateEvent");
        // The provider receives an empty Intent, and the message string is passed separately.
        Intent params = new Intent();
        aiProvider.updateEvent(params, msg);
    }

    /**
     * 更新开关
     *
     * @sdname updateSwitch
     * @paramname params
     */
    public void updateSwitch(Intent params) {
        aiProvider.updateSwitch(params);
    }

    /**
     * 本地数据更新
     *
     * @sdname updateUserData
     * @paramname params
     * @paramname userData
     */
    public void updateUserData(Intent params, String userData, VoicekitCallback userCallback) {
        aiProvider.updateUserData(params, userData, userCallback);
    }

    /**
     * updateVoiceContext
     *
     * @param cardId 上下文
     */
    public void updateVoiceContext(String cardId) {
        VaLog.d(TAG, "updateVoiceContext");
        // An empty Intent goes with the card id, which is passed as its own argument.
        Intent intent = new Intent();
        aiProvider.updateVoiceContext(intent, cardId);
    }

    /**
     * updateVoiceEvent
     *
     * @param pkg 要发送的字符串
     */
    public void updateVoiceEvent(String pkg) {
        VaLog.d(TAG, "updateVoiceEvent");
        Intent params = new Intent();
        aiProvider.updateVoiceEvent(params, pkg);
    }

    /**
     * uploadDataToObs
     *
     * @param fileName fileName
     * @param uploads  uploads
     */
    public void uploadDataToObs(String fileName, Map<String, String> uploads, String bucketName,
        VoicekitCallback callback) {
        // The provider receives an empty Intent together with the file name, upload map, bucket
        // and callback.
        Intent intent = new Intent();
        aiProvider.uploadDataToObs(intent, fileName, uploads, bucketName, callback);
    }

    /**
     * 上传唤醒词
     *
     * @param lang language
     * @param path path
     */
    public void uploadWakeupWords(String lang, String path) {
        aiProvider.uploadWakeupWords(lang, path);
    }

    /**
     * 上传唤醒词
     *
     * @param lang     language
     * @param path     path
     * @param callback callback
     */
    public void uploadWakeupWords(String lang, String path, VoicekitCallback callback) {
        aiProvider.uploadWakeupWords(lang, path, callback);
    }

    /**
     * writeAudio
     *
     * @param audioFrame audio frame
     */
    public void writeAudio(byte[] audioFrame) {
        // A new empty Intent is created for every audio frame written.
        Intent intent = new Intent();
        aiProvider.writeAudio(intent, audioFrame);
    }

    /**
     * 写入唤醒音频数据
     *
     * @param audioBuf    audio buffer
     * @param audioLength audio length
     */
    public void writeWakeupAudio(byte[] audioBuf, int audioLength) {
        aiProvider.writeWakeupAudio(audioBuf, audioLength);
    }

    /**
     * SDK框架初始化接口类
     */
    public class KitFrameListener implements VoiceKitSdkListener {
        /**
         * Receives onFail or onKitFrameSuccess. It may be null, so every use goes through
         * Optional.
         */
        public VoicekitInitListener listener;

        /**
         * Null for asynchronous creation. It is counted down in onInit and on every onError, but
         * not when onInit receives a null sdk.
         */
        public CountDownLatch kitFrameLatch;

        /**
         * Passed on to initAiEngine. It is non-null only when create() runs with onlySdk true.
         */
        public CountDownLatch aiEngineLatch;

        /**
         * When true, the engine is started from onInit, or from onError code 1. Only the
         * three-argument constructor, used by create(), sets it without being told.
         */
        public boolean autoInitAiEngine;

        /**
         * Used for asynchronous creation, with no latches, so nothing waits on this listener.
         */
        public KitFrameListener(VoicekitInitListener listener, boolean autoInit) {
            this(listener, null, null, autoInit);
        }

        /**
         * Used by create(); automatic AI engine initialisation is always enabled here.
         */
        public KitFrameListener(VoicekitInitListener listener, CountDownLatch kitFrameCountDownLatch,
            CountDownLatch aiEngineCountDownLatch) {
            this(listener, kitFrameCountDownLatch, aiEngineCountDownLatch, true);
        }

        public KitFrameListener(VoicekitInitListener listener, CountDownLatch kitFrameCountDownLatch,
            CountDownLatch aiEngineCountDownLatch, boolean autoInit) {
            this.listener = listener;
            this.kitFrameLatch = kitFrameCountDownLatch;
            this.aiEngineLatch = aiEngineCountDownLatch;
            this.autoInitAiEngine = autoInit;
        }

        @Override
        public void onError(int error, String msg) {
            // The frame latch is released on every error, so a thread waiting in create() or
            // createKitFrameSync() wakes at once instead of waiting out its timeout. Error 1 marks
            // the frame ready without an onInit call, so voiceKit is not set on this path. Any
            // other error reports onFail; the AI engine latch is not released then, so create()
            // waits its full timeout.
            Optional.ofNullable(this.kitFrameLatch)
                .ifPresent(CountDownLatch::countDown);
            if (error == 1) {
                VaLog.d(TAG, "kitframe is init already, msg: {}", msg);
                AiProviderProxy.this.isSdkFrameInit.set(true);
                // 重复创建会返回错误，此时框架已可用，直接初始化引擎
                if (this.autoInitAiEngine) {
                    initAiEngine(this.listener, this.aiEngineLatch);
                }
            } else {
                // The message is passed through AnonymizeUtils.maskEveryOtherChar before it is
                // logged.
                VaLog.e(TAG, "kit init errorcode: {} msg: {}",
                    error, AnonymizeUtils.maskEveryOtherChar(msg));
                Optional.ofNullable(this.listener)
                    .ifPresent(VoicekitInitListener::onFail);
            }
        }

        @Override
        public void onInit(VoiceKitSdk sdk) {
            // A null sdk returns before the latch is counted down, so a waiting creator runs out
            // its timeout. The frame flag stays false.
            if (sdk == null) {
                VaLog.e(TAG, "sdk is null, init error");
                return;
            }
            // aiProvider is swapped before the latch is released, so a thread woken in create()
            // already forwards to the real provider.
            AiProviderProxy.this.voiceKit = sdk;
            VaLog.d(TAG, "Voicekit frame created success");
            AiProviderProxy.this.isSdkFrameInit.set(true);
            aiProvider = new AiProviderImpl(sdk);
            Optional.ofNullable(this.kitFrameLatch)
                .ifPresent(CountDownLatch::countDown);
            // The UI listener is registered only here, so one set later through setUiListener does
            // not reach this SDK instance.
            sdk.registerUiListener(AiProviderProxy.this.uiListener);
            Optional.ofNullable(this.listener)
                .ifPresent(VoicekitInitListener::onKitFrameSuccess);
            if (this.autoInitAiEngine) {
                initAiEngine(this.listener, this.aiEngineLatch);
            }
        }
    }

    /**
     * what-code posted on the shared async handler to mark an AI engine initialisation in
     * progress. initAiEngine, releaseAiEngine and releaseVoicekit look it up by this code alone.
     */
    static final int INIT_AIENGIN_MSG = 1;

    /**
     * Passed unchanged to VoiceKitSdk.create and may be null.
     */
    private SdkConfig aiSdkConfig;

    /**
     * AtomicBoolean so values written from SDK callbacks are visible to other threads. All three
     * flags start false.
     */
    private AtomicBoolean isSdkFrameInit = new AtomicBoolean();

    private AtomicBoolean isAiEngineInited = new AtomicBoolean();

    private AtomicBoolean isTtsEngineInited = new AtomicBoolean();

    /**
     * Defaults to an empty Intent, so the engines can be initialised before any setter runs. The
     * setters only ever replace it with a non-null copy.
     */
    private Intent recognizePara = new Intent();

    private Intent ttsIntent = new Intent();

    private Intent sdkPara = new Intent();

    /**
     * Defaults to a VoiceKitNorthListener, so addEventMapper works without a call to
     * setUiListener.
     */
    private BaseUiListener uiListener = new VoiceKitNorthListener();

    private VoiceKitSdk voiceKit;

    /**
     * Written by recognizeText, recognizeVoice and setRecognizeType, and read only by
     * isVoiceRecognize.
     */
    private int recognizeType = RECOGNIZE_TYPE_UNKNOWN;

    /**
     * Volatile because onInit replaces it, possibly on a callback thread, while other threads
     * forward calls through it.
     */
    protected volatile AiProviderInterface aiProvider;

    /**
     * Installs the placeholder provider, so aiProvider is never null from construction on.
     */
    public AiProviderProxy() {
        resetPseudoAiProvider();
    }

    private void resetPseudoAiProvider() {
        aiProvider = new PseudoAiProvider();
    }
}

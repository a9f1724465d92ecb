/*
 * Runs the free-wakeup pipeline: audio goes to an ASR proxy, and the recognized text either
 * matches the fixed wake word or goes to an NLU proxy. A parsed NLU result triggers a pre-wakeup
 * callback and, for intent data, a dialog request through the DM proxy, whose result comes back as
 * a directive wakeup. Engine readiness flags are shared across the callback thread, the thread
 * pool and the Recognize thread. They gate audio input and decide whether an NLU result is cached
 * until the DM init callback arrives. A latch orders the client-context update before each dialog
 * request.
 */
package com.huawei.hiassistant.voice.wakeup;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.ability.WakeupAbilityInterface;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.UuidUtils;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.platform.base.util.VoiceContextManager;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListener;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.RecognizeListenerAdapter;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.local.nlu.NluResult;
import com.huawei.hiassistant.voice.common.bean.DialogRequestParam;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;
import com.huawei.hiassistant.voice.wakeup.parser.PreWakeupInfoParser;
import com.huawei.hiassistant.voice.wakeup.bean.PreWakeupInfoBean;
import com.huawei.hiassistant.voice.wakeup.listener.PreWakeupListener;

import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免唤醒组件服务代理类：代理asr、nlu和Dm服务，实现sdk初始化，免唤醒数据处理
 *
 */
public class FreeWakeupProxy implements WakeupAbilityInterface {
    private static final String TAG = "FreeWakeupProxy";

    private static final String UPLOAD_WAKEUP_TYPE = "Celitalk";

    private static final String NAMESPACE_SYSTEM = "System";

    /**
     * Minimum gap between accepted pre-wakeups; an NLU result arriving 1500 ms or less after the
     * last accepted one is dropped.
     */
    private static final int MAXIMUM_INTERVAL_TIME_MS = 1500;

    /**
     * Upper bound, in milliseconds, that doDialog waits for the client-context update before
     * sending the dialog request anyway.
     */
    private static final long WAIT_CLIENT_CONTE_TIME_OUT = 1500;

    private static final String WAKE_UP_WORD = "小艺小艺";

    private static final String FREE_WAKEUP_INIT_ENGINE_SUCCESS = "freeWakeupInitEngineSuccess";

    private static final String NAME_CLIENT_CONTEXT = "ClientContext";

    WakeupAbilityInterface.Callback wakeupCallback;

    AsrEngineProxy asrProxy;

    NluEngineProxy nluProxy;

    DmFreeWakeupAbilityInterface dmProxy;

    private boolean isAppRecord;

    private boolean isInitAsrSuccess = false;

    private boolean isInitNluSuccess = false;

    private boolean isInitDmSuccess = false;

    private boolean isInitEngineFinished = false;

    /**
     * Holds an intent-data NLU result that arrived before the DM proxy finished init;
     * ConfirmWakeupListener.onInit replays it and recycleWakeupEngine clears it.
     */
    private String cacheNluRes;

    /**
     * Channel paired with cacheNluRes, passed to doDialog when the cached result is replayed.
     */
    private int cacheChannel = -1;

    /**
     * Channel mask read from the init intent and forwarded to the ASR proxy when recognition
     * starts in processInit; -1 when the intent lacks it.
     */
    private int initAsrChannel = -1;

    /**
     * Counted down by updateClientContext2 once the client context holds the channel; doDialog
     * awaits it so the dialog request is built from updated context.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);

    private String packageName = IAssistantConfig.getInstance().getAppContext().getPackageName();

    private PreWakeupHandler preWakeupListener = new PreWakeupHandler();

    private RecognizeListener confirmWakeupListener = new ConfirmWakeupListener();

    /**
     * Time of the last accepted pre-wakeup in epoch milliseconds; -1 means none has been accepted
     * yet, so the interval check is skipped.
     */
    private long lastPreWakeUpTime = -1;

    /**
     * Receives ASR and NLU engine callbacks: ASR text goes to the wake-word check or to NLU, and
     * an NLU result leads to the pre-wakeup notification and the dialog start.
     */
    public class PreWakeupHandler implements PreWakeupListener {
        /**
         * Last ASR text seen, kept so the audio cache upload after a pre-wakeup can be labelled
         * with it.
         */
        String lastAsrText = null;

        private PreWakeupHandler() {
        }

        private static void notifyWakeup(JSONObject jsonObject, Callback wakeupCallback) {
            wakeupCallback.onWakeup(true, jsonObject.toString());
        }

        private static void analyzeNluResult(String asrText, int channel, NluEngineProxy nluEngineProxy) {
            nluEngineProxy.analyzeAssistant(asrText, channel);
        }

        @Override
        public void onNluResult(String s, int channel) {
            KitLog.debug(TAG, "onNluResult");
            PreWakeupInfoBean infoBean = PreWakeupInfoParser.parse(s);
            // A null parse result means the NLU output is not a pre-wakeup, so nothing happens;
            // the wakeup timeout is cancelled before the interval check, even for a result that is
            // then dropped.
            if (infoBean != null) {
                WakeupTimeoutManager.getInstance().cancelTimeout();
                // Example: last accepted at 10000 ms, new result at 11200 ms gives 1200 <= 1500,
                // so it is dropped without updating lastPreWakeUpTime.
                if (lastPreWakeUpTime != -1
                        && (System.currentTimeMillis() - lastPreWakeUpTime) <= MAXIMUM_INTERVAL_TIME_MS) {
                    KitLog.warn(TAG, "preWake up interval less than 1500ms");
                    return;
                }
                Optional.ofNullable(wakeupCallback).ifPresent(wc -> notifyPreWakeup(infoBean, channel, wc));
                lastPreWakeUpTime = System.currentTimeMillis();
                WakeupAudioCache.getInstance().uploadAudio(lastAsrText, UPLOAD_WAKEUP_TYPE);
                // Only intent data continues to a dialog; other data types end after the
                // pre-wakeup notification.
                if (!TextUtils.equals(infoBean.getDateType(), "intentData")) {
                    return;
                }
                // A latch already at zero was used by the previous dialog, so a fresh one is made
                // for this result's context update. A latch still at one is reused.
                if (countDownLatch.getCount() == 0) {
                    countDownLatch = new CountDownLatch(1);
                }
                // Runs off the Recognize thread so the context update and the dialog post proceed
                // in parallel; doDialog blocks on the latch until it finishes.
                ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> updateClientContext2(channel));
                // When DM init has not completed, only the latest result is kept, because a later
                // one overwrites cacheNluRes, and DM init is triggered on the Recognize thread.
                if (!isInitDmSuccess) {
                    KitLog.info(TAG, "isInitDmSuccess false, cache nlu result");
                    cacheNluRes = s;
                    cacheChannel = channel;
                    AbilityConnectorThread.Recognize.THREAD.post(this::initDmProxy);
                } else {
                    AbilityConnectorThread.Recognize.THREAD.post(() -> startDialog(s, channel));
                }
            }
        }

        /**
         * Publishes the channel into the client context, then releases the latch; doDialog reads
         * that context in getCurrentContext.
         */
        private void updateClientContext2(int channel) {
            Intent intent = new Intent();
            intent.putExtra("asrResultChannel", channel);
            VoiceContextManager.getInstance().updateClientContext(intent);
            countDownLatch.countDown();
        }

        private void initDmProxy() {
            dmProxy.init();
        }

        private void startDialog(String s, int channel) {
            doDialog(s, channel);
        }

        @Override
        public void onServiceDisconnected() {
            KitLog.debug(TAG, "onServiceDisconnected");
            Optional.ofNullable(wakeupCallback).ifPresent(WakeupAbilityInterface.Callback::onServiceDisconnected);
        }

        @Override
        public void onBeginningCacheSpeech() {
            KitLog.debug(TAG, "onBeginningCacheSpeech");
            WakeupAudioCache.getInstance().startCache();
        }

        /**
         * Every ASR result stops the audio cache first, whether it is empty, the wake word, or
         * text sent on to NLU.
         */
        @Override
        public void onAsrResult(String asrText, int channel) {
            KitLog.debug(TAG, "onAsrResult {} and channel is {}", asrText, channel);
            lastAsrText = asrText;
            WakeupAudioCache.getInstance().stopCache();
            if (TextUtils.isEmpty(asrText)) {
                KitLog.debug(TAG, "asr : empty");
                return;
            }
            try {
                // An exact match with the fixed wake word produces a normal-mode wakeup straight
                // away and skips NLU.
                if (TextUtils.equals(WAKE_UP_WORD, asrText)) {
                    // 构建唤醒信息
                    JSONObject wakeupResult = new JSONObject();
                    wakeupResult.put("package_name", packageName);
                    wakeupResult.put("wakeup_mode", "normal_mode");
                    wakeupResult.put("asrResultChannel", channel);
                    Optional.ofNullable(wakeupCallback).ifPresent(
                            wc -> notifyWakeup(wakeupResult, wc));
                } else {
                    Optional.ofNullable(nluProxy).ifPresent(np -> analyzeNluResult(asrText, channel, np));
                }
            } catch (JSONException e) {
                KitLog.error(TAG, "onAsrResult error");
                WakeupAudioCache.getInstance().clearCache();
            }
        }

        /**
         * Engine code 0 sets the ASR flag and 1 the NLU flag; other codes change nothing. Once
         * both are set, in either order, processInit runs, and it runs again on each later onInit
         * call while both flags stay true.
         */
        @Override
        public void onInit(int engine) {
            KitLog.debug(TAG, "initWakeupEngine {}", engine);
            if (engine == 0) {
                isInitAsrSuccess = true;
            }
            if (engine == 1) {
                isInitNluSuccess = true;
            }
            if (isInitAsrSuccess && isInitNluSuccess) {
                isInitEngineFinished = true;
                processInit();
            }
        }

        /**
         * Builds the free-wakeup payload from the parsed bean; if JSON building fails the callback
         * gets an empty string.
         */
        private void notifyPreWakeup(PreWakeupInfoBean infoBean, int channel, Callback wakeupCallback) {
            wakeupCallback.onPreWakeup(true, assembleLastFreeWakeupResult(infoBean, channel));
        }
    }

    /**
     * Handles DM proxy callbacks: init completion replays any cached NLU result, and each dialog
     * result is sent to the client as a directive-data wakeup.
     */
    public class ConfirmWakeupListener extends RecognizeListenerAdapter {
        private ConfirmWakeupListener() {
        }

        /**
         * Marks DM ready so later NLU results go straight to startDialog instead of being cached.
         */
        @Override
        public void onInit() {
            isInitDmSuccess = true;
            if (!TextUtils.isEmpty(cacheNluRes)) {
                AbilityConnectorThread.Recognize.THREAD.post(this::processCacheTask);
            }
        }

        @Override
        public void onResult(VoiceKitMessage voiceKitMessage) {
            KitLog.info(TAG, "onResult");
            // The message is cached in the business-flow cache before the callback JSON is built,
            // so it is stored even if building fails.
            VoiceBusinessFlowCache.getInstance().cache(voiceKitMessage);
            try {
                JSONObject wakeupCallbackResp = new JSONObject();
                wakeupCallbackResp.put("package_name", packageName);
                wakeupCallbackResp.put("wakeup_mode", "free_wakeup_mode");
                // Session id comes from the message's session, which doDialog created with a fresh
                // UUID for this dialog.
                wakeupCallbackResp.put("freeWakeupSessionId", voiceKitMessage.getSession().getSessionId());
                wakeupCallbackResp.put("dataType", "directiveData");
                wakeupCallbackResp.put("data", GsonUtils.toJson(voiceKitMessage));
                wakeupCallbackResp.put("asrResultChannel", voiceKitMessage.getChannel());
                Optional.ofNullable(wakeupCallback).ifPresent(wc -> notifyWakeup(wakeupCallbackResp, wc));
            } catch (JSONException e) {
                KitLog.error(TAG, "onNluResult error");
            }
        }

        @Override
        public void onError(ErrorInfo error) {
        }

        /**
         * Runs on the Recognize thread, so the latch wait in doDialog does not block the DM init
         * callback.
         */
        private void processCacheTask() {
            KitLog.debug(TAG, "process cache task");
            doDialog(cacheNluRes, cacheChannel);
        }

        private static void notifyWakeup(JSONObject wakeupCallbackResp, WakeupAbilityInterface.Callback wakeupCallback) {
            wakeupCallback.onWakeup(true, wakeupCallbackResp.toString());
        }
    }

    /**
     * Payload for onPreWakeup, carrying the bean's data type and data plus the channel; on JSON
     * failure the audio cache is cleared and an empty string is returned.
     */
    private String assembleLastFreeWakeupResult(PreWakeupInfoBean infoBean, int channel) {
        try {
            JSONObject wakeupResult = new JSONObject();
            wakeupResult.put("package_name", packageName);
            wakeupResult.put("wakeup_mode", "free_wakeup_mode");
            wakeupResult.put("dataType", infoBean.getDateType());
            wakeupResult.put("data", infoBean.getData());
            wakeupResult.put("asrResultChannel", channel);
            return wakeupResult.toString();
        } catch (JSONException e) {
            KitLog.error(TAG, "FreeWakeupResult error");
            WakeupAudioCache.getInstance().clearCache();
            return "";
        }
    }

    /**
     * Creates all three proxies with this class's listeners and starts ASR and NLU init; DM init
     * is deferred until the first intent-data NLU result. Audio written before both engines report
     * init is dropped.
     */
    @Override
    public void initWakeupEngine(Intent intent) {
        KitLog.debug(TAG, "initWakeupEngine");
        // Whether the app records audio itself; it is echoed back in the init callback JSON.
        isAppRecord = SecureIntentUtil.getSecureIntentBoolean(intent, "wakeup_self_record", false);
        String deviceId3rd = SecureIntentUtil.getSecureIntentString(intent, "deviceId3rd", "");
        initAsrChannel = SecureIntentUtil.getSecureIntentInt(intent, "asr_init_channel_mask", -1);
        // The third-party device id is set only when non-empty, so an absent extra leaves any
        // earlier value in place.
        if (!TextUtils.isEmpty(deviceId3rd)) {
            VoiceKitSdkContext.getInstance().setRecognizeParam("deviceId3rd", deviceId3rd);
        }
        asrProxy = new AsrEngineProxy(preWakeupListener);
        nluProxy = new NluEngineProxy(preWakeupListener);
        dmProxy = new DmWakeupAbilityImpl(confirmWakeupListener);
        asrProxy.initAsrEngine();
        nluProxy.initNluEngine();
    }

    @Override
    public void initConnector() {
    }

    /**
     * Starts ASR recognition with the stored channel mask, then reports success to the registered
     * callback with the self-record flag.
     */
    private void processInit() {
        KitLog.debug(TAG, "processInit");
        Intent intent = new Intent();
        intent.putExtra("asr_init_channel_mask", initAsrChannel);
        Optional.ofNullable(asrProxy).ifPresent(
                ap -> ap.startRecognize(null, intent)
        );
        try {
            JSONObject initJsonObject = new JSONObject();
            initJsonObject.put("initResult", FREE_WAKEUP_INIT_ENGINE_SUCCESS).put("wakeup_self_record", isAppRecord);
            wakeupCallback.onInit(initJsonObject.toString());
        } catch (JSONException e) {
            KitLog.error(TAG, "init exception");
        }
    }

    /**
     * Notifies the client first, then stops timers and caches and destroys all three proxies.
     * Resetting the flags makes writeAudio drop audio and routes new NLU results to the cache path
     * until engines re-init.
     */
    @Override
    public void recycleWakeupEngine() {
        KitLog.debug(TAG, "recycleWakeupEngine");
        wakeupCallback.onRecycleWakeupEngine();
        WakeupTimeoutManager.getInstance().cancelTimeout();
        WakeupAudioCache.getInstance().clearCache();
        WakeupAudioCache.getInstance().stopCache();
        cacheNluRes = null;
        asrProxy.cancelRecognize(null);
        asrProxy.destroy();
        nluProxy.destroy();
        dmProxy.destroy();
        isInitAsrSuccess = false;
        isInitNluSuccess = false;
        isInitDmSuccess = false;
        isInitEngineFinished = false;
    }

    @Override
    public void destroy() {
        KitLog.debug(TAG, "destroy");
        recycleWakeupEngine();
    }

    /**
     * Single-path input feeds ASR and also the wakeup audio cache used for uploads; the multipath
     * overload below feeds ASR only.
     */
    @Override
    public void writeAudio(byte[] bytes) {
        KitLog.debug(TAG, "writeAudio single");
        // Returns silently before both ASR and NLU have reported init.
        if (!isInitEngineFinished) {
            return;
        }
        Optional.ofNullable(asrProxy).ifPresent(ap -> ap.writeAudio(bytes));
        WakeupAudioCache.getInstance().cacheAudio(bytes);
    }

    @Override
    public void writeAudio(byte[] bytes, int type) {
        KitLog.debug(TAG, "writeAudio multipath and type is {}", type);
        if (!isInitEngineFinished) {
            return;
        }
        Optional.ofNullable(asrProxy).ifPresent(ap -> ap.writeAudio(bytes, type));
    }

    @Override
    public void registerCallback(Callback wakeupCallback) {
        this.wakeupCallback = wakeupCallback;
    }

    @Override
    public boolean isInitEngineFinished() {
        return isInitEngineFinished;
    }

    /**
     * Builds a new session per dialog, with one UUID used as both session and message id, and
     * records it as the free-wakeup session before calling the DM proxy.
     */
    private void doDialog(String nluResult, int channel) {
        // 等待客户端上下文是否更新完毕，如果超时1.5s退出等待
        try {
            // Returns when the latch hits zero or after 1500 ms; an interrupt is logged and the
            // dialog continues in every case.
            countDownLatch.await(WAIT_CLIENT_CONTE_TIME_OUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            KitLog.warn(TAG, "wait client context update time out.");
        }
        String sessionId = UuidUtils.getUuid();
        BusinessFlowId.getInstance().setFreeWakeupSessionId(sessionId);
        Session session = new Session();
        session.setSessionId(sessionId);
        session.setMessageId(sessionId);
        // 使用免唤醒状态表示全双工多轮
        session.setFullDuplexMode(true);
        session.setAgentId(BusinessFlowId.getInstance().getAgentId());
        // The request is built from the session returned by this helper, not the one passed to
        // startDialogProcess.
        Session sessionParam = CommonDataUtil.getSessionInstanceWithInitialData(session);

        Intent intent = new Intent();
        intent.putExtra("asrResultChannel", channel);
        dmProxy.startDialogProcess(session, constructDmServiceParam(sessionParam, nluResult), intent);
    }

    /**
     * Serializes a DM request: client contexts and events, then the NLU text as an ASR result and
     * the whole NLU response, plus the message name and receiver.
     */
    private String constructDmServiceParam(Session session, String nluResult) {
        // A null or empty NLU string, or one that fails to parse into a bean, leaves the optional
        // empty, so no ASR text or NLU response is added.
        Optional<NluResult> nluResultOptional = Optional.ofNullable(nluResult).filter(s -> !TextUtils.isEmpty(nluResult))
                .map(s -> GsonUtils.toBean(nluResult, NluResult.class));
        DialogRequestParam requestParams = getCurrentContext(new DialogRequestParam(session, false));
        // Adds the ASR entry only when both the body and its text exist; map is used here for its
        // side effect.
        nluResultOptional.map((Function<NluResult, NluResult.NluResponseBody>) NluResult::getBody)
                .map(NluResult.NluResponseBody::getText).filter(Objects::nonNull).map(requestParams::addAsrRecognize);
        nluResultOptional.ifPresent((Consumer<NluResult>) requestParams::addNluResponse);
        // A full-duplex session is sent as startRecognizeByFullDuplex, and any other session,
        // including a null one, as startRecognize.
        if (session != null && session.isFullDuplexMode()) {
            requestParams.getSession().setMessageName("startRecognizeByFullDuplex").setReceiver("DM");
        } else {
            requestParams.getSession().setMessageName("startRecognize").setReceiver("DM");
        }
        String dmServiceParam = GsonUtils.toJson(requestParams);
        KitLog.debug(TAG, "constructDmServiceParam dmServiceParam ={}", dmServiceParam);
        return dmServiceParam;
    }

    /**
     * Copies contexts and events from the SDK's stored client context into the request, first
     * tagging the System ClientContext payload with a start mode and a first-dialog flag.
     */
    private DialogRequestParam getCurrentContext(DialogRequestParam dialogRequestParam) {
        if (dialogRequestParam == null) {
            KitLog.error(TAG, "getCurrentContext dialogRequestParam is null");
            return dialogRequestParam;
        }
        // With no stored client context the request goes out without contexts or events.
        String clientContext = VoiceKitSdkContext.getInstance().get("client_context", String.class).orElse("");
        KitLog.debug(TAG, "constructDmServiceParam clientContext: {}", clientContext);
        if (!TextUtils.isEmpty(clientContext)) {
            RecognizeContext contextObj = GsonUtils.toBean(clientContext, RecognizeContext.class);
            if (contextObj != null) {
                // 查找出客户端上下文，增加startMode字段设置为celiaTalk
                HeaderPayload clienPlayLoad = contextObj.getContextsPayload(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM);
                if (clienPlayLoad != null) {
                    JsonObject clientContextJsonObj = clienPlayLoad.getPayload().getJsonObject();
                    if (clientContextJsonObj != null) {
                        clientContextJsonObj.add("startMode", new JsonPrimitive("celiaTalk"));
                        clientContextJsonObj.addProperty("firstDialog", true);
                    }
                }
                dialogRequestParam.addContexts(contextObj.getContexts());
                dialogRequestParam.addEvents(contextObj.getEvents());
            }
        }
        return dialogRequestParam;
    }
}

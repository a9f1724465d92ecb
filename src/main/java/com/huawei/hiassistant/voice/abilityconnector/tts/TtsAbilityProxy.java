/*
 * Puts one text-to-speech engine behind several registered clients. It picks a local, cloud or
 * hybrid engine from the intent's mode and from what is installed, holds a request that arrives
 * before the engine is ready, and sends engine events back to the client that asked for each
 * utterance. textToSpeak takes each request under lock and tags it with an utterance id, which
 * maps to a client key and a cached extras bundle; TtsListenerImpl looks that client up again when
 * engine events arrive. Engine init is posted to the TTS connector thread and must come before
 * speech is forwarded, and a 2-second timer fails a held request if init never reports back. After
 * registration with caller info, reporting is off and a 3-second idle timer destroys the instance
 * and notifies the MultiInstanceTimeoutListener.
 */
package com.huawei.hiassistant.voice.abilityconnector.tts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.bean.decision.DsEventCallerAppinfo;
import com.huawei.hiassistant.platform.base.bean.llmstatus.StreamingStatusManager;
import com.huawei.hiassistant.platform.base.bean.tts.UpdateSwitchParams;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.module.ability.TtsAbilityInterface;
import com.huawei.hiassistant.platform.base.northinterface.Constants;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.report.fault.TtsFaultReporter;
import com.huawei.hiassistant.platform.base.util.AbilityConnectorThread;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.FixedLinkedHashMap;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.PluginUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.StringUtils;
import com.huawei.hiassistant.platform.base.util.TtsUtils;
import com.huawei.hiassistant.platform.base.util.UuidUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Most public entry points and the init listener hold lock, while rejectConcurrentSpeak,
 * isSpeaking and the playback listener callbacks read the shared maps and currentUtteranceId
 * without it.
 */
public class TtsAbilityProxy implements TtsAbilityInterface {
    private static final String TAG = "TtsAbilityProxy";

    private static final String TAG_LISTENER = "TtsListenerImpl";

    /**
     * Client key given to utterances whose intent carries no clientId; cancelDirectiveSpeak only
     * cancels utterances owned by this key.
     */
    private static final String INTENTION_EXECUTOR = "INTENTION_EXECUTOR";

    /**
     * This and the next two keys are the ones resolveCallback checks, in this order, when no
     * utterance identifies the caller.
     */
    private static final String NORTH_INTERFACE = "NORTH_INTERFACE";

    private static final String NORTH_INTERFACE_TTS_SDK_CLOUD = "NORTH_INTERFACE_TTS_SDK_CLOUD";

    private static final String NORTH_INTERFACE_TTS_SDK = "NORTH_INTERFACE_TTS_SDK";

    private static final String TTS_MODE = "ttsMode";

    private static final String TTS_TONE_COLOR = "toneColor";

    /**
     * When the intent carries this extra, textToSpeak accepts empty text, so a streamed request
     * can start with nothing to say yet.
     */
    private static final String KEY_STREAM_STATE = "streamState";

    /**
     * initEngineInternal fills this with a default UpdateSwitchParams JSON when the init intent
     * lacks it.
     */
    private static final String KEY_AGENT_SOUND_DATA = "agentSoundData";

    private static final String KEY_CLIENT_ID = "clientId";

    /**
     * Set to -1 after an utterance completes, to mark the end of speaking-index updates.
     */
    private static final String KEY_SPEAKING_INDEX = "SpeakingIndex";

    private static final String UTTERANCE_ID = "utteranceId";

    /**
     * Guards the engine, maps, held request, timers and currentUtteranceId for the public calls
     * and for TtsListenerImpl.onInit.
     */
    private final Object lock = new Object();

    /**
     * Serialises the write of utteranceId into cached bundles in buildUtteranceBundle.
     */
    private final Object bundleLock = new Object();

    /**
     * Set true right after initEngine is called, not when the engine reports onInit; textToSpeak
     * checks ttsAbility.isInitFinish separately for real readiness.
     */
    private boolean engineInitFinished = false;

    /**
     * Maps each utterance id to the client key whose callback gets its events; entries are added
     * per request and removed only by destroy.
     */
    private Map<String, String> utteranceClientMap = new HashMap<>();

    /**
     * Client key to callback; a later registration for the same key replaces the earlier one.
     */
    private Map<String, Callback> callbackMap = new HashMap<>();

    /**
     * Intent extras per utterance, returned with utteranceId added in every callback bundle for
     * that utterance; created with a size argument of 20.
     */
    private volatile LinkedHashMap<String, Bundle> bundleCache =
            new FixedLinkedHashMap<>(20);

    /**
     * Utterance the engine is handling; cancel, stop, completion, error and destroy reset it to
     * empty, after which callbacks without their own id go to resolveCallback's client.
     */
    private String currentUtteranceId;

    /**
     * Created by createTtsAbility; destroy and destroyEngine shut it down but keep the reference.
     */
    private BaseTtsAbility ttsAbility;

    /**
     * Request held while the engine is initializing or rebinding; onInit replays it, or
     * initTimeoutTimer fails it.
     */
    private String cachedText;

    private Intent cachedIntent;

    /**
     * True until the three-argument registerCallback runs; false turns off usage and fault
     * reporting and turns on the idle teardown in scheduleSpeakTimeoutNow and
     * cancelSpeakTimeoutIfNeeded.
     */
    private boolean reportEnabled = true;

    /**
     * Read from the intent only when initEngineWithTone creates the engine; compared with
     * TtsUtils.getDefaultTtsTone to choose between the idle timeout and immediate teardown.
     */
    private int toneColor = Constants.Tts.DEFAULT_TONE_COLOR;

    /**
     * Identity of the newest engine's listener, made anew by every createTtsAbility; onInit from
     * any older listener is ignored.
     */
    private volatile String randomId = "";
    /**
     * Callback that only logs, used when no registered client matches; destroy and destroyEngine
     * replace it with a new instance.
     */
    private Callback fallbackCallback;
    /**
     * Taken from DsEventCallerAppinfo at registration and passed back to timeoutListener to name
     * this instance.
     */
    private String taskName;

    /**
     * Started when a request is held before engine init finishes; if 2 seconds pass with no
     * onInit, it fails the held utterance with code 1 and drops it. onInit and textToSpeak cancel
     * it.
     */
    private CountDownTimer initTimeoutTimer = new CountDownTimer(2000, 2000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // no need
        }

        @Override
        public void onFinish() {
            // Takes lock so the check and clearing of the held request cannot interleave with
            // textToSpeak or onInit.
            synchronized (lock) {
                if (hasCachedTextAndIntent()) {
                    Callback callback = getCallbackForUtteranceId(currentUtteranceId);
                    callback.onTtsError(1, "init fail",
                            buildUtteranceBundle(currentUtteranceId));
                    // After failing the request the idle timeout is armed (only with reporting
                    // off), since nothing else will follow.
                    scheduleSpeakTimeoutNow();
                    cachedText = "";
                    cachedIntent = null;
                }
            }
        }
    };

    /**
     * Idle timer armed by scheduleSpeakTimeoutNow when the tone is the default; after 3 seconds
     * with no new request it destroys everything and reports onTimeout with taskName.
     */
    private CountDownTimer speakTimeoutTimer = new CountDownTimer(3000, 3000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // no need
        }

        @Override
        public void onFinish() {
            synchronized (lock) {
                // destroy takes lock again, which a Java monitor allows on the same thread, and
                // cancels both timers.
                destroy();
                if (timeoutListener != null) {
                    timeoutListener.onTimeout(taskName);
                }
            }
        }
    };
    private MultiInstanceTimeoutListener timeoutListener;

    /**
     * The listener may be null; both notifications check for it.
     */
    public TtsAbilityProxy(MultiInstanceTimeoutListener timeoutListener) {
        KitLog.debug(TAG, "TtsAbilityProxy");
        this.timeoutListener = timeoutListener;
        fallbackCallback = createPseudoCallback();
    }

    @Override
    public void initConnector() {
        KitLog.debug(TAG, "initConnector start");
    }

    /**
     * Keys the callback by client; a null callback is ignored and leaves any earlier registration
     * for that client in place.
     */
    @Override
    public void registerCallback(Callback callback, String client) {
        if (callback == null) {
            KitLog.warn(TAG, "registerLister null");
            return;
        }
        callbackMap.put(client, callback);
    }

    /**
     * Like the two-argument form, but also turns off reporting for the whole proxy and, for
     * DsEventCallerAppinfo, records the task name used in timeout notices.
     */
    @Override
    public void registerCallback(Callback callback, String client,
            Object callbackInfo) {
        if (callback == null) {
            KitLog.warn(TAG, "registerLister null");
            return;
        }
        reportEnabled = false;
        if (callbackInfo instanceof DsEventCallerAppinfo) {
            taskName = ((DsEventCallerAppinfo) callbackInfo).getTaskName();
        }
        callbackMap.put(client, callback);
    }

    /**
     * Posted to the TTS connector thread, so the engine exists only after that runnable runs; it
     * replaces any existing engine.
     */
    @Override
    public void initTtsEngine(Intent ttsIntent) {
        AbilityConnectorThread.Tts.THREAD.post(() -> initEngineInternal(ttsIntent));
    }

    @Override
    public void textToSpeak(String text, String utteranceId, Intent intent) {
        // Everything runs under lock: register the utterance, then check init, text, engine
        // readiness and binding in that order.
        synchronized (lock) {
            // A new request overrides any pending init failure and, with reporting off, any idle
            // teardown.
            initTimeoutTimer.cancel();
            cancelSpeakTimeoutIfNeeded();
            // Id order: explicit argument, then the intent's utteranceId extra, then a fresh UUID.
            utteranceId = resolveUtteranceId(utteranceId, intent);
            String clientId = getClientId(intent);
            // Registered before any error path, so even a refused request sends its error to the
            // right client with its extras.
            utteranceClientMap.put(utteranceId, clientId);
            bundleCache.put(utteranceId, SecureIntentUtil.getSecureIntentExtras(intent));
            KitLog.info(TAG, "tts for " + KitLog.getSecurityString(utteranceId) + " is allowed");
            currentUtteranceId = utteranceId;
            // Only reporting mode refuses here; with reporting off the request goes on and is held
            // below until the engine reports init.
            if (!engineInitFinished && reportEnabled) {
                KitLog.info(TAG, "tts is not init");
                Callback callback = getCallbackForUtteranceId(utteranceId);
                callback.onTtsError(2, "tts is not init",
                        buildUtteranceBundle(utteranceId));
                return;
            }
            // Example: an intent without streamState and text "" fails with code 2; the same text
            // with streamState present is forwarded.
            if ((intent == null || !intent.hasExtra(KEY_STREAM_STATE)) && TextUtils.isEmpty(text)) {
                KitLog.error(TAG, "text is empty");
                Callback callback = getCallbackForUtteranceId(utteranceId);
                callback.onTtsError(2, "text is null",
                        buildUtteranceBundle(utteranceId));
                scheduleSpeakTimeoutNow();
            } else {
                // Held, not failed: onInit replays it, or initTimeoutTimer fails it after 2
                // seconds. A second request in this window overwrites the first.
                if (ttsAbility == null || !ttsAbility.isInitFinish()) {
                    KitLog.info(TAG, "textToSpeak init is not finish");
                    cachedText = text;
                    cachedIntent = intent;
                    initTimeoutTimer.start();
                } else {
                    // Unbound service: hold the request and rebind; unlike the branch above, no
                    // init timer is started.
                    if (!ttsAbility.isTtsBind()) {
                        cachedText = text;
                        cachedIntent = intent;
                        ttsAbility.reBindTtsService();
                    } else {
                        // The usage record stores the text length and a SHA-256 hash of the text;
                        // a non-empty hash later tells reportTtsRecordIfEnabled there is a record
                        // to send.
                        if (reportEnabled) {
                            OperationReportUtils.getInstance().getTtsRecord()
                                    .setTtsCommandStartTime(System.currentTimeMillis())
                                    .setTextLength(String.valueOf(text.length()))
                                    .setInteraction(String.valueOf(BusinessFlowId.getInstance().getInteractionId()))
                                    .setDialogId(String.valueOf(BusinessFlowId.getInstance().getDialogId()))
                                    .setSpeakTextHash(StringUtils.getStringSha256(text));
                        }
                        ttsAbility.textToSpeak(text, utteranceId, intent);
                        Callback callback = getCallbackForUtteranceId(utteranceId);
                        // Clients learn the request was accepted right after it is handed to the
                        // engine, before onTtsStart.
                        callback.onTextToSpeak(buildUtteranceBundle(utteranceId));
                    }
                }
            }
        }
    }

    @Override
    public void cancelDirectiveSpeak() {
        synchronized (lock) {
            // Requests without clientId map to INTENTION_EXECUTOR, so only those are cancelled and
            // north-interface speech continues.
            if (INTENTION_EXECUTOR.equals(utteranceClientMap.get(currentUtteranceId))) {
                cancelSpeak();
            } else {
                KitLog.info(TAG, "north speak,ignore this cancel");
            }
        }
    }

    @Override
    public void cancelSpeak() {
        synchronized (lock) {
            // Sends any open usage record as unfinished before cancelling.
            reportTtsRecordIfEnabled();
            if (ttsAbility != null) {
                StreamingStatusManager.getInstance().setTtsStreamingSpeaking(false);
                ttsAbility.cancel();
            }
            // The callback and bundle are fetched before currentUtteranceId is cleared, since both
            // look it up.
            Callback callback = getCallbackForUtteranceId(currentUtteranceId);
            callback.onCanceled(buildUtteranceBundle(currentUtteranceId));
            if (reportEnabled) {
                OperationReportUtils.getInstance().getDelayTimeRecord()
                        .setCancelTtsTime(System.currentTimeMillis());
            }
            currentUtteranceId = "";
        }
    }

    @Override
    public void stopSpeak() {
        // Unlike cancelSpeak, clients get onTtsInterrupted, the usage record is sent even without
        // a text hash, and the idle timeout is armed.
        synchronized (lock) {
            if (ttsAbility != null) {
                StreamingStatusManager.getInstance().setTtsStreamingSpeaking(false);
                ttsAbility.cancel();
            }
            Callback callback = getCallbackForUtteranceId(currentUtteranceId);
            callback.onTtsInterrupted(buildUtteranceBundle(currentUtteranceId));
            if (reportEnabled) {
                OperationReportUtils.getInstance().getDelayTimeRecord()
                        .setCancelTtsTime(System.currentTimeMillis());
                reportTtsRecord2("1");
            }
            scheduleSpeakTimeoutNow();
            currentUtteranceId = "";
        }
    }

    @Override
    public void destroy() {
        // Full reset: besides the engine it drops every registered callback and utterance mapping,
        // so clients must register again.
        synchronized (lock) {
            reportTtsRecordIfEnabled();
            if (ttsAbility != null) {
                ttsAbility.destroy();
            }
            engineInitFinished = false;
            fallbackCallback = createPseudoCallback();
            utteranceClientMap.clear();
            callbackMap.clear();
            bundleCache.clear();
            initTimeoutTimer.cancel();
            speakTimeoutTimer.cancel();
            currentUtteranceId = "";
            cachedText = "";
            cachedIntent = null;
            KitLog.info(TAG, "destroy isInitTtsEngineFinished " + engineInitFinished);
        }
    }

    @Override
    public void destroyEngine(Intent intent) {
        // Lighter than destroy: shuts the engine and clears the TTS contexts for the intent's
        // mode, but keeps callbacks, mappings, cached extras, the held request and timers.
        synchronized (lock) {
            reportTtsRecordIfEnabled();
            if (reportEnabled) {
                VoiceKitSdkContext.getInstance().clearTtsContexts(
                        SecureIntentUtil.getSecureIntentInt(intent, TTS_MODE, -1));
            }
            if (ttsAbility != null) {
                ttsAbility.destroy();
            }
            engineInitFinished = false;
            fallbackCallback = createPseudoCallback();
            KitLog.debug(TAG, "destroyEngine isInitTtsEngineFinished {}", engineInitFinished);
            currentUtteranceId = "";
        }
    }

    @Override
    public boolean isSpeaking() {
        // False before any engine has been created.
        if (ttsAbility != null) {
            return ttsAbility.isSpeaking();
        }
        return false;
    }

    @Override
    public boolean isInitEngineFinished() {
        return engineInitFinished;
    }

    @Override
    public void downloadTtsToneEngine(int[] toneColor) {
        // With no engine the request is dropped without any callback.
        if (ttsAbility != null) {
            ttsAbility.downloadTtsToneEngine(toneColor);
        }
    }

    @Override
    public boolean isTtsToneEngineExist(int toneColor) {
        if (ttsAbility != null) {
            return ttsAbility.isTtsToneEngineExist(toneColor);
        }
        return false;
    }

    /**
     * Second init path on the same thread: reuses an existing engine, reads toneColor and ignores
     * extra.
     */
    @Override
    public void initTtsEngine(Intent intent, Object extra) {
        AbilityConnectorThread.Tts.THREAD.post(() -> initEngineWithTone(intent));
    }

    @Override
    public void prepare() {
        synchronized (lock) {
            KitLog.debug(TAG, "prepare start");
            if (ttsAbility != null) {
                this.ttsAbility.prepare();
            }
        }
    }

    /**
     * All three must be set: a replay needs the text, the intent and the utterance it was held
     * under.
     */
    private boolean hasCachedTextAndIntent() {
        return !TextUtils.isEmpty(cachedText)
                && cachedIntent != null
                && !TextUtils.isEmpty(currentUtteranceId);
    }

    private void reportTtsRecordIfEnabled() {
        // Sends the record only when a text hash shows textToSpeak opened one.
        if (reportEnabled && !TextUtils.isEmpty(
                OperationReportUtils.getInstance().getTtsRecord().getSpeakTextHash())) {
            reportTtsRecord2("1");
        }
    }

    /**
     * Example: with only NORTH_INTERFACE_TTS_SDK registered, its callback gets init results; with
     * none of the three keys, the logging fallback does.
     */
    private Callback resolveCallback() {
        Callback callback = fallbackCallback;
        if (callbackMap.containsKey(NORTH_INTERFACE)) {
            callback = callbackMap.get(NORTH_INTERFACE);
        } else if (callbackMap.containsKey(NORTH_INTERFACE_TTS_SDK_CLOUD)) {
            callback = callbackMap.get(NORTH_INTERFACE_TTS_SDK_CLOUD);
        } else if (callbackMap.containsKey(NORTH_INTERFACE_TTS_SDK)) {
            callback = callbackMap.get(NORTH_INTERFACE_TTS_SDK);
        } else {
            KitLog.warn(TAG, "use pseudoCallback");
        }
        return callback;
    }

    private void initEngineInternal(Intent intent) {
        KitLog.info(TAG, "initTtsEngine start");
        // Holds lock for the whole replacement so no request reaches a half-built engine.
        synchronized (lock) {
            // The old engine is shut down, and the new listener gets a new randomId, so a late
            // onInit from the old one is ignored.
            if (ttsAbility != null) {
                ttsAbility.destroy();
            }
            createTtsAbility(intent);
            if (ttsAbility != null) {
                // -1 when absent, which selects the default branch of createTtsAbility.
                int ttsMode = SecureIntentUtil.getSecureIntentInt(intent, TTS_MODE, -1);
                VoiceKitSdkContext.getInstance().clearTtsContexts(ttsMode);
                // Changes the caller's intent before its extras are saved; the intent must be
                // non-null here.
                if (!intent.hasExtra(KEY_AGENT_SOUND_DATA)) {
                    intent.putExtra(KEY_AGENT_SOUND_DATA, GsonUtils.toJson(new UpdateSwitchParams()));
                }
                VoiceKitSdkContext.getInstance().setTtsParams(intent.getExtras(), ttsMode);
                ttsAbility.initEngine(intent, reportEnabled);
                // Marked finished as soon as init is requested; the engine's own result arrives
                // later through onInit.
                engineInitFinished = true;
                KitLog.debug(TAG, "initTtsEngine isInitTtsEngineFinished {}", engineInitFinished);
            } else {
                KitLog.error(TAG, "no tts sdk");
                // With no engine there is no utterance yet, so the error goes to the priority
                // client with the current utterance's bundle.
                Callback callback = resolveCallback();
                if (callback != null) {
                    callback.onTtsError(1, "init fail:no tts sdk",
                            buildUtteranceBundle(""));
                }
            }
        }
    }

    /**
     * Only non-reporting mode arms the idle timer, so only it needs cancelling.
     */
    private void cancelSpeakTimeoutIfNeeded() {
        if (!reportEnabled) {
            speakTimeoutTimer.cancel();
        }
    }

    /**
     * Used when the tone differs from the default: tear down at once and report ttsToneChanged
     * instead of onTimeout.
     */
    private void destroyOnTimeout() {
        destroy();
        if (timeoutListener != null) {
            timeoutListener.ttsToneChanged(taskName);
        }
    }

    /**
     * Callback that only logs, so routing always has a target; methods not overridden here use the
     * interface's defaults.
     */
    private Callback createPseudoCallback() {
        return new Callback() {
            @Override
            public void onInit() {
                KitLog.debug(TAG, "unexpected method call onInit()");
            }

            @Override
            public void onTtsStart(Bundle bundle) {
                KitLog.debug(TAG, "unexpected method call onTtsStart()");
            }

            @Override
            public void onTtsFinish(Bundle bundle) {
                KitLog.debug(TAG, "unexpected method call onTtsFinish()");
            }

            @Override
            public void onPhonemeFinish(Bundle bundle, String phoneme) {
                KitLog.debug(TAG, "unexpected method call onPhonemeFinish()");
            }

            @Override
            public void onPhonemeProgress(Bundle bundle, String phoneme, int progress,
                    String extra) {
                KitLog.debug(TAG, "unexpected method call onPhonemeProgress()");
            }

            @Override
            public void onTtsProgressChanged(Bundle bundle, int progress) {
                KitLog.debug(TAG, "unexpected method call onTtsProgressChanged");
            }

            @Override
            public void onTtsError(int errorCode, String msg, Bundle bundle) {
                KitLog.debug(TAG, "unexpected method call onTtsError()");
            }

            @Override
            public void onCanceled(Bundle bundle) {
                KitLog.debug(TAG, "unexpected method call onCanceled()");
            }

            @Override
            public void onTtsDataFinish(Bundle bundle) {
                KitLog.debug(TAG, "unexpected method call onTtsDataFinish");
            }

            @Override
            public void onTtsDataProgress(Bundle bundle, byte[] bytes, int i) {
                KitLog.debug(TAG, "unexpected method call onTtsDataProgress");
            }

            @Override
            public void onTtsInterrupted(Bundle bundle) {
                KitLog.debug(TAG, "unexpected method call onTtsInterrupted()");
            }
        };
    }

    /**
     * 获取当前正在播报文本的uuid
     *
     * @return 当前正在播报文本的uuid
     */
    public String getSpeakingUtteranceId() {
        // Returns empty while the engine is idle, even if currentUtteranceId is still set.
        if (isSpeaking()) {
            return currentUtteranceId;
        }
        return "";
    }

    private void createTtsAbility(Intent intent) {
        // A new randomId is made even when no engine is created, which invalidates callbacks from
        // any earlier listener.
        Context context = IAssistantConfig.getInstance().getAppContext();
        int ttsMode = SecureIntentUtil.getSecureIntentInt(intent, TTS_MODE, -1);
        KitLog.debug(TAG, "ttsMode is {}", ttsMode);
        boolean isTtsCloudClassExit = PluginUtil.hasClass(
                "com.huawei.kit.tts.sdk.TTSCloudManager");
        boolean isTtsSdkExist = LocalTtsChecker.isLocalTtsExist(context);
        String temTtsRandomId = UUID.randomUUID().toString();
        randomId = temTtsRandomId;
        // Example: mode 3 with only the local SDK assigns nothing; mode -1 with only the cloud
        // class gives CloudTtsAbility; with both present the default branch gives
        // HybridTtsAbility.
        switch (ttsMode) {
            case 0:
            case 2:
                if (isTtsSdkExist) {
                    // The listener's constructor argument is this engine's random id, which onInit
                    // later checks with isRandomIdMatchLocal.
                    ttsAbility = new LocalTtsAbility(context, new TtsListenerImpl(temTtsRandomId));
                }
                break;
            case 3:
                if (isTtsCloudClassExit) {
                    ttsAbility = new CloudTtsAbility(context, new TtsListenerImpl(temTtsRandomId));
                }
                break;
            default:
                if (isTtsCloudClassExit && isTtsSdkExist) {
                    ttsAbility = new HybridTtsAbility(context, new TtsListenerImpl(temTtsRandomId));
                } else if (isTtsCloudClassExit) {
                    ttsAbility = new CloudTtsAbility(context, new TtsListenerImpl(temTtsRandomId));
                } else if (isTtsSdkExist) {
                    ttsAbility = new LocalTtsAbility(context, new TtsListenerImpl(temTtsRandomId));
                } else {
                    KitLog.error(TAG, "no tts sdk");
                }
                break;
        }
    }

    private void initEngineWithTone(Intent intent) {
        KitLog.info(TAG, "initTtsEngine start");
        // Unlike initEngineInternal, an existing engine is kept and initEngine runs only if the
        // engine is not already marked finished.
        synchronized (lock) {
            if (ttsAbility == null) {
                createTtsAbility(intent);
                // The tone is read only when this call creates the engine; later intents cannot
                // change it.
                toneColor = SecureIntentUtil.getSecureIntentInt(intent,
                        TTS_TONE_COLOR, Constants.Tts.DEFAULT_TONE_COLOR);
            } else {
                KitLog.info(TAG, "ttsAbility create already");
            }
            if (ttsAbility != null) {
                if (!engineInitFinished) {
                    ttsAbility.initEngine(intent, reportEnabled);
                } else {
                    KitLog.info(TAG, "ttsAbility initTtsEngineFinished success");
                }
                engineInitFinished = true;
                KitLog.info(TAG, "initTtsEngine isInitTtsEngineFinished " + engineInitFinished);
            } else {
                KitLog.error(TAG, "no tts sdk");
                Callback callback = resolveCallback();
                if (callback != null) {
                    // The idle timeout is armed before the error, so a non-reporting instance with
                    // no engine is still torn down.
                    scheduleSpeakTimeoutNow();
                    callback.onTtsError(1, "init fail:no tts sdk",
                            buildUtteranceBundle(""));
                }
            }
        }
    }

    private String getClientId(Intent intent) {
        // A missing intent or a missing clientId extra maps the utterance to INTENTION_EXECUTOR.
        if (intent != null && intent.hasExtra(KEY_CLIENT_ID)) {
            KitLog.debug(TAG, "valid clientId");
            return SecureIntentUtil.getSecureIntentString(intent, KEY_CLIENT_ID);
        }
        return INTENTION_EXECUTOR;
    }

    // Only callbacks from the most recently created engine are accepted.
    private boolean isRandomIdMatchLocal(String preTtsRandomId) {
        // An empty randomId never matches, so nothing is accepted before the first engine is
        // created.
        KitLog.debug(TAG, "preTtsRandomId hashCode is " + preTtsRandomId
                + " , curTtsRandomId hashCode is " + randomId);
        return !TextUtils.isEmpty(randomId) && TextUtils.equals(randomId, preTtsRandomId);
    }

    private Callback getCallbackForUtteranceId(String utteranceId) {
        // An empty id falls back to the current utterance and, when there is none, to
        // resolveCallback's priority client.
        if (TextUtils.isEmpty(utteranceId)) {
            KitLog.info(TAG, "utteranceId is empty");
            if (TextUtils.isEmpty(currentUtteranceId)) {
                KitLog.info(TAG, "currentUtteranceId is empty");
                return resolveCallback();
            }
            utteranceId = currentUtteranceId;
        }
        // Example: an id registered for client X while only NORTH_INTERFACE is registered gives
        // null here, so it gets the logging fallback, not NORTH_INTERFACE.
        String client = utteranceClientMap.get(utteranceId);
        Callback callback = callbackMap.get(client);
        if (callback == null) {
            KitLog.error(TAG, "callback is null");
            callback = fallbackCallback;
        }
        return callback;
    }

    /**
     * Receives teardown notices keyed by taskName: onTimeout after idle, ttsToneChanged after a
     * tone mismatch.
     */
    public interface MultiInstanceTimeoutListener {
        void onTimeout(String taskName);

        void ttsToneChanged(String taskName);
    }

    /**
     * Listener tied to one engine's random id; only onInit checks it, and the playback callbacks
     * route by utterance id to whatever is current.
     */
    public class TtsListenerImpl implements TtsListenerInterface {
        private String utteranceId;

        public TtsListenerImpl(String utteranceId) {
            this.utteranceId = utteranceId;
        }

        @Override
        public void onInit(int initResult) {
            KitLog.info(TAG_LISTENER, "TTS onInit finish ,result:" + initResult);
            // Listeners of replaced engines fall to the log branch and change nothing.
            synchronized (lock) {
                if (isRandomIdMatchLocal(utteranceId)) {
                    initTimeoutTimer.cancel();
                    // The idle timer is armed first and cancelled again just before a held request
                    // is spoken, so an instance with nothing held still times out.
                    scheduleSpeakTimeoutNow();
                    Callback callback = resolveCallback();
                    if (initResult == 0) {
                        // The init result goes to the priority client, not to the client that held
                        // the text.
                        Optional.ofNullable(callback).ifPresent(Callback::onInit);
                    } else {
                        Optional.ofNullable(callback).ifPresent(tmpCallback ->
                                notifyInitFailure(tmpCallback));
                    }
                    if (hasCachedTextAndIntent()) {
                        KitLog.debug(TAG_LISTENER, "hasCachedTts:{}", cachedText);
                        // Replayed under the utterance id set when it was held; onTextToSpeak is
                        // not sent for a replay.
                        if (initResult == 0) {
                            if (ttsAbility != null) {
                                cancelSpeakTimeoutIfNeeded();
                                ttsAbility.textToSpeak(cachedText, currentUtteranceId, cachedIntent);
                            }
                        } else {
                            // 如果有要发音的文本，则通知错误
                            Callback errorCallback = getCallbackForUtteranceId(currentUtteranceId);
                            errorCallback.onTtsError(2,
                                    "tts is not init", buildUtteranceBundle(currentUtteranceId));
                        }
                    }
                    // The held request is dropped on success and on failure, so it is replayed at
                    // most once.
                    cachedText = "";
                    cachedIntent = null;
                } else {
                    KitLog.info(TAG_LISTENER, "invalid tts callback");
                }
            }
        }

        @Override
        public void onDownloadTtsToneEngine(int ret, String tone) {
            // Passes the engine's result to the priority client, with ret under errorCode and tone
            // under errorMsg.
            Bundle bundle = new Bundle();
            bundle.putInt("errorCode", ret);
            bundle.putString("errorMsg", tone);
            Callback callback = resolveCallback();
            if (callback != null) {
                callback.onDownloadTtsToneEngine(bundle);
            }
        }

        @Override
        public void onTtsStart(String utteranceId, int toneColor) {
            KitLog.info(TAG_LISTENER, "TTS onTtsStart");
            // Not under lock; the id from the engine picks the client, and the tone is added to
            // the bundle.
            Callback callback = getCallbackForUtteranceId(utteranceId);
            callback.onTtsStart(buildUtteranceBundleWithTone(utteranceId, toneColor));
            if (reportEnabled) {
                OperationReportUtils.getInstance().getTtsRecord()
                        .setTtsBroadCastStartTime(System.currentTimeMillis());
                OperationReportUtils.getInstance().getDelayTimeRecord()
                        .setTtsStartTime(System.currentTimeMillis());
            }
        }

        @Override
        public void onTtsComplete(String utteranceId) {
            KitLog.info(TAG_LISTENER, "TTS onTtsComplete");
            // Order matters: the finish callback and the record use the id before
            // currentUtteranceId is cleared.
            Callback callback = getCallbackForUtteranceId(utteranceId);
            callback.onTtsFinish(buildUtteranceBundle(utteranceId));
            if (reportEnabled) {
                reportTtsRecord2("2");
                OperationReportUtils.getInstance().getDelayTimeRecord()
                        .setTtsEndTime(System.currentTimeMillis());
            }
            scheduleSpeakTimeoutNow();
            currentUtteranceId = "";
            // 结束时必须手动去设一下分发位置为结束值
            Bundle endBundle = new Bundle();
            endBundle.putInt(KEY_SPEAKING_INDEX, -1);
            // Sent after currentUtteranceId is cleared, so it reaches resolveCallback's priority
            // client rather than the utterance's own client.
            onSpeakingIndexChange(endBundle);
        }

        @Override
        public void onTtsError(int errorCode, String msg, String utteranceId) {
            KitLog.warn(TAG_LISTENER, String.format(Locale.ROOT,
                    "onTtsError::%s#%s", errorCode, KitLog.getSecurityString(utteranceId)));
            if (reportEnabled) {
                TtsFaultReporter.getInstance().getFaultRecord().setErrorCode(errorCode)
                        .setDescription(msg);
                TtsFaultReporter.getInstance().reportFault();
            }
            // Without an id the error goes to the current utterance's client, or to the priority
            // client, and current state is left alone; with an id the utterance is also closed out
            // and the idle timer armed.
            if (TextUtils.isEmpty(utteranceId)) {
                KitLog.info(TAG_LISTENER, "utteranceId is empty");
                Callback callback = null;
                if (TextUtils.isEmpty(currentUtteranceId)) {
                    KitLog.info(TAG_LISTENER, "currentUtteranceId is empty");
                    callback = resolveCallback();
                } else {
                    callback = getCallbackForUtteranceId(currentUtteranceId);
                }
                if (callback != null) {
                    // buildUtteranceBundle swaps the empty id for currentUtteranceId, so the
                    // bundle describes the current utterance.
                    callback.onTtsError(errorCode, msg, buildUtteranceBundle(utteranceId));
                }
            } else {
                Callback callback = getCallbackForUtteranceId(utteranceId);
                callback.onTtsError(errorCode, msg, buildUtteranceBundle(utteranceId));
                if (reportEnabled) {
                    OperationReportUtils.getInstance().getTtsRecord()
                            .setErrorCode(String.valueOf(errorCode));
                    reportTtsRecord2("1");
                }
                scheduleSpeakTimeoutNow();
                currentUtteranceId = "";
            }
        }

        @Override
        public void onTtsProgressChanged(String utteranceId, int progress) {
            KitLog.debug(TAG_LISTENER, String.format(Locale.ROOT,
                    "onTtsProgressChanged::%s#%s", progress,
                    KitLog.getSecurityString(utteranceId)));
            // Progress is credited to currentUtteranceId, whatever id the engine passed.
            Callback callback = getCallbackForUtteranceId(currentUtteranceId);
            callback.onTtsProgressChanged(buildUtteranceBundle(currentUtteranceId), progress);
        }

        @Override
        public void onFormatChange(String utteranceId, Bundle bundle) {
            Bundle audioFormatBundle = new Bundle();
            // The engine's format bundle is nested under audioFormat, with the id next to it.
            audioFormatBundle.putBundle("audioFormat", bundle);
            audioFormatBundle.putString("utteranceId", utteranceId);
            getCallbackForUtteranceId(utteranceId).onFormatChange(utteranceId, audioFormatBundle);
        }

        @Override
        public void onPhonemeFinish(String utteranceId, String phoneme) {
            KitLog.debug(TAG_LISTENER,
                    String.format(Locale.ROOT, "onPhonemeFinish::%s",
                            KitLog.getSecurityString(utteranceId)));
            // Events arriving after cancel, stop, completion or error cleared the utterance are
            // dropped.
            if (TextUtils.isEmpty(currentUtteranceId)) {
                KitLog.error(TAG_LISTENER, "currentUtteranceId is empty ,ignore this callback");
            } else {
                // Accepts an empty engine id or one starting with the current id; example: current
                // "u1" accepts "u1" and "u1-2" but drops "u2".
                if (TextUtils.isEmpty(utteranceId) || utteranceId.startsWith(currentUtteranceId)) {
                    Callback callback = getCallbackForUtteranceId(currentUtteranceId);
                    callback.onPhonemeFinish(buildUtteranceBundle(currentUtteranceId), phoneme);
                }
            }
        }

        @Override
        public void onPhonemeProgress(String utteranceId, String phoneme, int progress,
                String extra) {
            KitLog.debug(TAG_LISTENER, String.format(Locale.ROOT,
                    "onPhonemeProgress::%s#%s", progress,
                    KitLog.getSecurityString(utteranceId)));
            if (TextUtils.isEmpty(currentUtteranceId)) {
                KitLog.error(TAG_LISTENER, "currentUtteranceId is empty ,ignore this callback");
            } else {
                // Same prefix filter as onPhonemeFinish.
                if (TextUtils.isEmpty(utteranceId) || utteranceId.startsWith(currentUtteranceId)) {
                    Callback callback = getCallbackForUtteranceId(currentUtteranceId);
                    callback.onPhonemeProgress(buildUtteranceBundle(currentUtteranceId), phoneme,
                            progress, extra);
                }
            }
        }

        @Override
        public void onTtsDataFinish(String utteranceId) {
            KitLog.debug(TAG_LISTENER,
                    String.format(Locale.ROOT, "onTtsDataFinish::%s",
                            KitLog.getSecurityString(utteranceId)));
            if (TextUtils.isEmpty(currentUtteranceId)) {
                KitLog.error(TAG_LISTENER, "currentUtteranceId is empty ,ignore this callback");
            } else {
                // Same prefix filter as onPhonemeFinish.
                if (TextUtils.isEmpty(utteranceId) || utteranceId.startsWith(currentUtteranceId)) {
                    Callback callback = getCallbackForUtteranceId(currentUtteranceId);
                    callback.onTtsDataFinish(buildUtteranceBundle(currentUtteranceId));
                }
            }
        }

        @Override
        public void onTtsDataProgress(String utteranceId, byte[] bytes, int progress) {
            KitLog.debug(TAG_LISTENER, String.format(Locale.ROOT,
                    "onTtsDataProgress::%s#%s", progress,
                    KitLog.getSecurityString(utteranceId)));
            if (TextUtils.isEmpty(currentUtteranceId)) {
                KitLog.error(TAG_LISTENER, "currentUtteranceId is empty ,ignore this callback");
            } else {
                // Same prefix filter as onPhonemeFinish.
                if (TextUtils.isEmpty(utteranceId) || utteranceId.startsWith(currentUtteranceId)) {
                    Callback callback = getCallbackForUtteranceId(currentUtteranceId);
                    callback.onTtsDataProgress(buildUtteranceBundle(currentUtteranceId), bytes,
                            progress);
                }
            }
        }

        @Override
        public void onSpeakingIndexChange(Bundle bundle) {
            // Routed by the current utterance; when none is set, resolveCallback picks the client.
            Callback callback = getCallbackForUtteranceId(currentUtteranceId);
            callback.onSpeakingIndexChange(bundle);
        }

        private void notifyInitFailure(Callback callback) {
            // An init failure has no utterance of its own, so the bundle is built from
            // currentUtteranceId.
            callback.onTtsError(1, "init fail",
                    buildUtteranceBundle(""));
        }
    }

    /**
     * 获取当前音色
     *
     * @return toneColor
     */
    public int getToneColor() {
        // Default tone unless initEngineWithTone created the engine from an intent with a
        // toneColor extra.
        return toneColor;
    }

    private Bundle buildUtteranceBundle(String id) {
        // An empty id means the current utterance.
        if (TextUtils.isEmpty(id)) {
            id = currentUtteranceId;
        }
        // utteranceId is written into the cached bundle itself under bundleLock; the caller gets a
        // deep copy, so keys added later, such as toneColor, never change the cache. With no cache
        // entry, the result holds only utteranceId.
        Bundle bundle = Optional.ofNullable(bundleCache.get(id)).orElse(new Bundle());
        synchronized (bundleLock) {
            bundle.putString("utteranceId", id);
        }
        return bundle.deepCopy();
    }

    private void reportTtsRecord2(String status) {
        // Closes the usage record: status "1" for cancel, stop or error, "2" for normal
        // completion.
        OperationReportUtils.getInstance().getTtsRecord()
                .setTtsBroadCastEndTime(System.currentTimeMillis());
        OperationReportUtils.getInstance().getTtsRecord().setIsTtsFinished(status);
        OperationReportUtils.getInstance().reportTtsRecord();
    }

    private Bundle buildUtteranceBundleWithTone(String utteranceId, int toneColor) {
        Bundle bundle = buildUtteranceBundle(utteranceId);
        bundle.putInt("toneColor", toneColor);
        return bundle;
    }

    private String resolveUtteranceId(String utteranceId, Intent intent) {
        // Example: a null argument and an intent extra "a1" give "a1"; both empty give a new UUID.
        if (!TextUtils.isEmpty(utteranceId)) {
            return utteranceId;
        }
        if (intent == null) {
            return UuidUtils.getUuid();
        }
        String id = SecureIntentUtil.getSecureIntentString(intent, UTTERANCE_ID);
        return TextUtils.isEmpty(id) ? UuidUtils.getUuid() : id;
    }

    public void rejectConcurrentSpeak(String utteranceId, Intent intent, String prefix) {
        // Refuses a second request while one is speaking. It registers the request like
        // textToSpeak so the error reaches its own client with its extras, but it does not take
        // lock or touch currentUtteranceId or the timers. Example: prefix "north" gives code 2
        // with "north is already speaking".
        utteranceId = resolveUtteranceId(utteranceId, intent);
        String clientId = getClientId(intent);
        utteranceClientMap.put(utteranceId, clientId);
        bundleCache.put(utteranceId, SecureIntentUtil.getSecureIntentExtras(intent));
        KitLog.warn(TAG, "is already speaking, ignore " + KitLog.getSecurityString(utteranceId));
        Callback callback = getCallbackForUtteranceId(utteranceId);
        callback.onTtsError(2, prefix + " is already speaking",
                buildUtteranceBundle(utteranceId));
    }

    private void scheduleSpeakTimeoutNow() {
        // Does nothing while reporting is on. Otherwise, a default tone arms the 3-second idle
        // teardown, and any other tone cancels it and tears down at once through destroyOnTimeout.
        if (!reportEnabled) {
            if (toneColor == TtsUtils.getDefaultTtsTone()) {
                speakTimeoutTimer.start();
            } else {
                speakTimeoutTimer.cancel();
                // tone Changed! destroy engine and notify service to destroy
                destroyOnTimeout();
            }
        }
    }
}

/*
 * Routes every assistant operation (speech recognition, text-to-speech, data queries and updates,
 * uploads, test-mode switching) through one replaceable provider held in aiProvider. That provider
 * starts as a PseudoAiProvider, is replaced by an AiProviderImpl wrapping the SDK once
 * SdkListenerImpl.onInit runs, and is put back to a new PseudoAiProvider by release2. The three
 * config intents must be filled through their setters before createSdk: sdkParams goes to
 * VoiceKitSdk.create, and the later onInit callbacks read recognizeParams and apiParams. The
 * nested listeners turn SDK recognition and TTS callbacks into UI messages and message-bus events,
 * muting, and record reports. The public wrappers add audio focus, unmute, SCO and
 * translation-cancel steps around the provider call.
 */
package com.huawei.vassistant.phonebase.sdkframe.sdk;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.JsonPrimitive;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdk;
import com.huawei.hiassistant.platform.base.northinterface.VoiceKitSdkListener;
import com.huawei.hiassistant.platform.base.northinterface.idsdata.BaseDataServiceListener;
import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;
import com.huawei.hiassistant.platform.base.northinterface.recognize.BaseRecognizeListener;
import com.huawei.hiassistant.platform.base.northinterface.tts.BaseTtsListener;
import com.huawei.vassistant.phonebase.bluetooth.HeadsetScoController;
import com.huawei.vassistant.phonebase.messagebus.VaEvent;
import com.huawei.vassistant.phonebase.messagebus.VaMessage;
import com.huawei.vassistant.phonebase.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.messagebus.VaUnitName;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineSwitchListener;
import com.huawei.vassistant.phonebase.report.ButtonReceiverReport;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.OperationReportAbility;
import com.huawei.vassistant.phonebase.report.faultevent.FaultEventReportAbility;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.phonebase.util.BluetoothUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.vassistant.phonebase.util.ScreenUtil;
import com.huawei.vassistant.phonebase.util.SecureIntentUtil;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.commonservice.media.VoiceMediaSessionManager;
import com.huawei.vassistant.phonebase.util.VolumeUtil;
import com.huawei.vassistant.phonebase.util.WakeUpUploadUtil;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * sdk provider proxy
 *
 */
public class AiProviderProxy {
    private static final String TAG = "AiProviderProxy";

    /**
     * Every forwarding method calls this field, and only initAiProvider changes it. It holds a
     * pseudo provider before the SDK has initialised and again after release2.
     */
    public AiProviderInterface aiProvider = new PseudoAiProvider();
    /**
     * Set true by the recognize listener's onInit and false by release2. Because onInit for
     * recognition is a separate callback, this can still be false after the provider has already
     * been switched to the SDK one.
     */
    public AtomicBoolean sdkInitialized = new AtomicBoolean();
    /**
     * Filled by setSdkParams and handed to VoiceKitSdk.create in createSdk, so values must be set
     * before createSdk to take part in creation.
     */
    public Intent sdkParams = new Intent();
    /**
     * Passed to initRecognizeEngine when SdkListenerImpl.onInit runs.
     */
    public Intent recognizeParams = new Intent();
    /**
     * Read in KitBaseRecognizeListener.onInit for the ExperiencePlan and PrivacyAgreement
     * switches, each defaulting to false when absent.
     */
    public Intent apiParams = new Intent();

    /**
     * The operations the proxy forwards; both PseudoAiProvider and AiProviderImpl are passed to
     * initAiProvider as implementations.
     */
    interface AiProviderInterface {

        boolean isSdkReady();

        void renewSession(Intent params);
        boolean isRecognizing();
        void stopRecognize();
        void recognizeText(Intent params);
        void recognizeVoice(Intent params);
        void cancelRecognize();
        void stopBusiness(Intent params);
        void updateSwitch(Intent params);
        void cancelRecognizeAndBusiness();
        boolean isSpeaking();
        void stopSpeak();
        void cancelSpeak();
        void textToSpeak(String text, Intent params);
        void updateVoiceContext(String context);
        void updateVoiceEvent(String event);
        void submitIntentionAction(VoiceKitMessage msg);
        void writeAudio(byte[] audio);
        void release();
        void postOperationMessage(Intent params, VoicekitCallback callback);
        void updateData(Bundle params, BaseDataServiceListener listener);
        void deleteData(final Bundle params, final BaseDataServiceListener listener);
        Optional<Bundle> queryData(Bundle params);

        /**
         * voicekit update user data interface
         *
         * @param value  the user data
         * @param method the post method of voicekit sdk
         * @param callBacks the result callback interface
         */
        void updateUserData(Intent value, String method, VoicekitCallback callBacks);

        /**
         * upload data to obs
         *
         * @param param post entity
         * @param headerMap the header map
         * @param method port operate
         * @param callBacks the result callback interface
         */
        void uploadDataToObs(String param, Map<String, String> headerMap,
                                               String method, VoicekitCallback callBacks);

        /**
         * upload wake up words
         *
         * @param param wakeup words json string
         * @param extJson ext json
         */
        void uploadWakeupWords(String param, String extJson);

        /**
         * switch the mode to real machine test
         * @param enable true to enter real test and false to exit
         * @param param extra parameter
         * @param listener request listener
         */
        void switchRealMachineTestMode(boolean enable, Bundle param,
                                         RealMachineSwitchListener listener);
    }

    /**
     * SdkListenerImpl.onInit creates one instance per TTS engine, two in all, so each engine keeps
     * its own screen-refresh timer.
     */
    static class TtsListener extends BaseTtsListener {
        /**
         * Millisecond time of the last keepScreenOn call, used to throttle refreshes during
         * playback.
         */
        public long lastScreenUpdateTime;

        public TtsListener() {}

        @Override
        public void onInit() {
            super.onInit();
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.ON_INIT_TTS_ENGINE, new UiPayload()));
        }

        @Override
        public void onTtsStart(String utteranceId) {
            // The time is stamped before the first keepScreenOn so the 5 s throttle in
            // onTtsProgressChanged counts from the start of speech.
            lastScreenUpdateTime = System.currentTimeMillis();
            ScreenUtil.keepScreenOn(0L);
            super.onTtsStart(utteranceId);
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_START, new UiPayload()));
        }

        @Override
        public void onTtsProgressChanged(String utteranceId, int progress) {
            // Refreshes keepScreenOn at most once per 5000 ms. For example, with a start at t=0,
            // progress at 3000 does nothing, progress at 5200 refreshes and resets the mark to
            // 5200, progress at 9000 is skipped, and progress at 10200 refreshes again.
            if (System.currentTimeMillis() - lastScreenUpdateTime >= 5000L) {
                ScreenUtil.keepScreenOn(0L);
                lastScreenUpdateTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onTtsError(int code, String utteranceId, String error) {
            super.onTtsError(code, utteranceId, error);
            // An error fans out to PHONE_ACTION as a bare event, to the UI dispatcher, and to
            // READER with a Pair of (error, utteranceId); this order is reversed from the
            // (utteranceId, audio) pair in onTtsDataProgress.
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.ON_TTS_ERROR));
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_ERROR, new UiPayload()));
            VaMessageBus.postMessage(VaUnitName.READER,
                    new VaMessage(VaEvent.ON_TTS_ERROR, new Pair<>(error, utteranceId)));
        }

        @Override
        public void onTtsDataProgress(String utteranceId, byte[] audio, int status) {
            super.onTtsDataProgress(utteranceId, audio, status);
            // READER receives each audio chunk with its utterance id; the status argument is not
            // forwarded.
            VaMessageBus.postMessage(VaUnitName.READER,
                    new VaMessage(VaEvent.ON_TTS_DATA_PROGRESS, new Pair<>(utteranceId, audio)));
        }

        @Override
        public void onTtsDataFinish(String utteranceId) {
            super.onTtsDataFinish(utteranceId);
            VaMessageBus.postMessage(VaUnitName.READER,
                    new VaMessage(VaEvent.ON_TTS_DATA_FINISH, utteranceId));
        }

        @Override
        public void onTtsComplete(String utteranceId) {
            super.onTtsComplete(utteranceId);
            // Completion goes to PHONE_ACTION and the UI only; READER learns of the end through
            // onTtsDataFinish instead.
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.ON_TTS_COMPLETE));
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.ON_TTS_COMPLETE, new UiPayload()));
        }
    }
    /**
     * An inner class because it reads apiParams, sets sdkInitialized and calls muteAlarm on the
     * enclosing proxy.
     */
    class KitBaseRecognizeListener extends BaseRecognizeListener {
        public VoiceKitSdk sdk;

        public KitBaseRecognizeListener(VoiceKitSdk sdk) {
            this.sdk = sdk;
        }

        @Override
        public void onInit() {
            VaLog.debug(TAG, "onInit");
            // Pushes the two user switches into the SDK before setting sdkInitialized and
            // announcing ON_RECOGNIZER_INIT, so receivers of that event see an SDK with the
            // switches already applied.
            Intent msg = new Intent();
            // init the switches before using sdk 更新开关状态
            msg.putExtra("Constants.UserData.ExperiencePlan",
                    SecureIntentUtil.getBooleanExtra(apiParams, "Constants.UserData.ExperiencePlan", false));

            msg.putExtra("Constants.UserData.PrivacyAgreement",
                    SecureIntentUtil.getBooleanExtra(apiParams, "Constants.UserData.PrivacyAgreement", false));

            sdk.updateSwitch(msg);
            sdkInitialized.set(true);
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.ON_RECOGNIZER_INIT, new UiPayload()));
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.ON_RECOGNIZER_INIT));
        }

        @Override
        public void startRecord() {
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.START_RECORD, new UiPayload()));
            // setMute runs on the thread pool, while muteAlarm and the messages below run on the
            // calling thread, so the mute may finish after those events are posted.
            PlatformAppMgr.Tools.threadPool.execute(VolumeUtil::setMute, "setMute");
            muteAlarm();
            // TALKBACK_PLAYSOUND is sent with true when recording starts and with false on
            // stopRecord, onRecordEnd and onCancel.
            VaMessageBus.askMessage(VaUnitName.PLATFORM_UI,
                    new VaMessage(VaEvent.TALKBACK_PLAYSOUND, true));
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.START_RECORD));
        }

        @Override
        public void stopRecord() {
            // stopRecord, onRecordEnd and onSpeechEnd all report end type "2", while onCancel
            // reports "1". The report uses the start time set in onSpeechStart or onRecordStart.
            CommonOperationReport.setRecordEndType("2");
            CommonOperationReport.reportRecord();
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.STOP_RECORD, new UiPayload()));
            PlatformAppMgr.Tools.threadPool.execute(VolumeUtil::setUnmute, "setUnMute");
            VaMessageBus.askMessage(VaUnitName.PLATFORM_UI,
                    new VaMessage(VaEvent.TALKBACK_PLAYSOUND, false));
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.STOP_RECORD));
        }

        @Override
        public void onRecordEnd() {
            // Does exactly the same steps as stopRecord, so both SDK end signals give the same UI
            // state and unmute.
            CommonOperationReport.setRecordEndType("2");
            CommonOperationReport.reportRecord();
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.STOP_RECORD, new UiPayload()));
            PlatformAppMgr.Tools.threadPool.execute(VolumeUtil::setUnmute, "setUnMute");
            VaMessageBus.askMessage(VaUnitName.PLATFORM_UI,
                    new VaMessage(VaEvent.TALKBACK_PLAYSOUND, false));
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.STOP_RECORD));
        }

        @Override
        public void onSpeechStart() {
            // Stamps the record start time and stores the current SCO state as "1" or "0" under
            // the same event id that onRecordStart uses.
            CommonOperationReport.setRecordStartTime(System.currentTimeMillis());
            String sco = HeadsetScoController.getInstance().isScoConnected() ? "1" : "0";
            OperationReportAbility.getInstance().putEventSharedData(65846, "isSco", sco);
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.SPEECH_BEGIN, new UiPayload()));
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.SPEECH_BEGIN));
        }

        @Override
        public void onSpeechEnd() {
            CommonOperationReport.setRecordEndType("2");
            CommonOperationReport.reportRecord();
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.SPEECH_END, new UiPayload()));
            // Unlike the other end callbacks, speech end does not send TALKBACK_PLAYSOUND false.
            PlatformAppMgr.Tools.threadPool.execute(VolumeUtil::setUnmute, "setUnMute");
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.SPEECH_END));
        }

        @Override
        public void onCancel() {
            // End type "1" marks a cancelled recording, as against "2" for a normal stop.
            CommonOperationReport.setRecordEndType("1");
            CommonOperationReport.reportRecord();
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.ON_RECOGNIZER_CANCEL, new UiPayload()));
            PlatformAppMgr.Tools.threadPool.execute(VolumeUtil::setUnmute, "setUnMute");
            VaMessageBus.askMessage(VaUnitName.PLATFORM_UI,
                    new VaMessage(VaEvent.TALKBACK_PLAYSOUND, false));
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.ON_RECOGNIZER_CANCEL));
        }

        @Override
        public void onRecordStart() {
            // Combines the reporting of onSpeechStart with the muting of startRecord, but calls
            // muteAlarm before scheduling setMute, the reverse of startRecord's order.
            CommonOperationReport.setRecordStartTime(System.currentTimeMillis());
            String sco = HeadsetScoController.getInstance().isScoConnected() ? "1" : "0";
            OperationReportAbility.getInstance().putEventSharedData(65846, "isSco", sco);
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.START_RECORD, new UiPayload()));
            muteAlarm();
            PlatformAppMgr.Tools.threadPool.execute(VolumeUtil::setMute, "setMute");
            VaMessageBus.askMessage(VaUnitName.PLATFORM_UI,
                    new VaMessage(VaEvent.TALKBACK_PLAYSOUND, true));
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.START_RECORD));
        }

        @Override
        public void onUploadWakeupResult(int result) {
            // The wakeup upload result is handed on unchanged.
            WakeUpUploadUtil.onUploadWakeupResult(result);
        }
    }

    /**
     * Receives the outcome of VoiceKitSdk.create started in createSdk.
     */
    class SdkListenerImpl implements VoiceKitSdkListener {
        /**
         * May be null, so each use is guarded.
         */
        public VoiceKitSdkInitCallback initCallback;

        public SdkListenerImpl(VoiceKitSdkInitCallback initCallback) {
            this.initCallback = initCallback;
        }

        @Override
        public void onInit(VoiceKitSdk sdk) {
            // A null SDK only logs: neither onSuccess nor onFail is called and the current
            // provider is kept.
            if (sdk == null) {
                VaLog.error("SdkListenerImpl", "sdk is null, init error");
                return;
            }
            VaLog.info("SdkListenerImpl", "sdk onInit");
            BaseRecognizeListener recognizeListener = new KitBaseRecognizeListener(sdk);
            // The recognize engine reads recognizeParams at this point, so those params must be
            // set before the SDK reports init.
            sdk.initRecognizeEngine(recognizeParams, recognizeListener);

            // init tts engine with the default mode
            Intent modeParams = new Intent();
            modeParams.putExtra("language", "zh");
            // Default engine for Chinese speech.
            sdk.initTtsEngine(modeParams, new TtsListener());

            // init tts engine with ttsMode 3 and without audio focus
            Intent streamParams = new Intent();
            // Second engine, also Chinese, created with ttsMode 3 and isNeedAudioFocus false; it
            // gets its own TtsListener.
            streamParams.putExtra("language", "zh");
            streamParams.putExtra("ttsMode", 3);
            streamParams.putExtra("isNeedAudioFocus", false);
            sdk.initTtsEngine(streamParams, new TtsListener());

            sdk.registerUiListener(new KitUiMessageListener());
            // The provider is switched only after both engines and the UI listener are registered.
            // After that, the success callback runs and then ON_INIT is dispatched.
            initAiProvider(new AiProviderImpl(sdk));
            if (initCallback != null) {
                initCallback.onSuccess();
            }
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.ON_INIT, new UiPayload()));
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            VaLog.error("SdkListenerImpl", "kit init error. ");
            // On failure the UI is told first, then the callback, and then the fault is reported;
            // the provider is not changed.
            PlatformAppMgr.kitUiMessageDispatcher.dispatchMessage(
                    VoiceKitMessage.buildUiMessage(UiMessageType.ON_INIT_ERROR, new UiPayload()));
            if (initCallback != null) {
                initCallback.onFail();
            }
            // The fault scene is the entry (start type) CommonOperationReport holds when the error
            // arrives.
            FaultEventReportAbility.getInstance().reportLaunchError(CommonOperationReport.startType,
                    errorCode, errorMessage);
        }
    }

    /**
     * check the sdk is ok.
     *
     * @return true if ok otherwise false
     */
    public boolean isSdkReady2() {
        return aiProvider.isSdkReady();
    }

    /**
     * renew session.
     */
    public void renewSession2() {
        // 触发新的会话
        VaLog.info(TAG, "renewSession");
        // A fresh random UUID is made on each call, and the same id goes to the provider and to
        // the report shared data "session", so reports match the session.
        String session = UUID.randomUUID().toString();
        Intent intent = new Intent();
        intent.putExtra("sessionId", session);
        aiProvider.renewSession(intent);
        OperationReportAbility.getInstance().putSharedData("session",
                session);
    }

    /**
     * cancel recognizing txt.
     */
    public void cancelRecognize2() {
        VaLog.info(TAG, "cancelRecognize");
        // The provider is cancelled first. SCO is stopped only when not in a dialog (the
        // "isInDialog" cache defaults to false when absent) and SCO is connected. After that,
        // unmute is scheduled and the default audio focus is released.
        aiProvider.cancelRecognize();
        //非入会话执行下面代码
        if (!MemoryCache.getCached("isInDialog", Boolean.valueOf(false)).booleanValue()
                && HeadsetScoController.getInstance().isScoConnected()) {
            VaLog.info(TAG, "cancelRecognize, need stop sco");
            HeadsetScoController.getInstance().handleStopSco(false);
        }
        PlatformAppMgr.Tools.threadPool.execute(VolumeUtil::setUnmute, "setUnMute");
        VolumeUtil.abandonDefaultAudioFocus();
    }


    /**
     * recognizing text
     *
     * @param params recognize params
     */
    public void recognizeText2(Intent params) {
        VaLog.info(TAG, "recognizeText");
        // Any running recognition is cancelled first, with its SCO and focus clean-up, before the
        // text request is tagged and sent; recognizeVoice2 does no such cancel.
        cancelRecognize2();
        // params must not be null, because addClientContext writes into it.
        addClientContext(params, "TEXT");
        aiProvider.recognizeText(params);
    }

    public boolean isRecognizing2() {
        VaLog.info(TAG, "isRecognizing");
        return aiProvider.isRecognizing();
    }

    /**
     * recognizing voice
     *
     * @param params recognize params
     */
    public void recognizeVoice2(Intent params) {
        VaLog.info(TAG, "recognizeVoice");
        // The media session play state is updated before audio focus is requested for recording.
        VoiceMediaSessionManager.getInstance().updatePlayState(VassistantConfig.getInstance().getContext());
        // 录音的了，请求焦点
        VolumeUtil.requestDefaultAudioFocus();
        // Marks the request's client context with dataType AUDIO.
        addClientContext(params, "AUDIO");
        aiProvider.recognizeVoice(params);
    }

    /**
     * stop recognize
     */
    public void stopRecognize2() {
        VaLog.info(TAG, "stopRecognize");
        aiProvider.stopRecognize();
    }

    /**
     * stop business
     */
    public void stopBusiness2(Intent params) {
        VaLog.info(TAG, "stopBusiness");
        // The provider is stopped, then audio is unmuted and focus is released, and translation
        // TTS is cancelled. SCO is left as it is here, unlike the cancel methods.
        aiProvider.stopBusiness(params);
        PlatformAppMgr.Tools.threadPool.execute(VolumeUtil::setUnmute, "setUnMute");
        VolumeUtil.abandonDefaultAudioFocus();
        VaMessageBus.postMessage(VaUnitName.TRANSLATION, new VaMessage(VaEvent.CANCEL_TRANSLATION_TTS));
    }

    /**
     * cancel recognizing and business
     */
    public void cancelRecognizeAndBusiness2() {
        VaLog.info(TAG, "cancelRecognizeAndBusiness");
        aiProvider.cancelRecognizeAndBusiness();
        // SCO is stopped whenever it is connected, without the isInDialog check that
        // cancelRecognize2 makes.
        if (HeadsetScoController.getInstance().isScoConnected()) {
            VaLog.info(TAG, "cancelRecognizeAndBusiness, need stop sco");
            HeadsetScoController.getInstance().handleStopSco(false);
        }
        PlatformAppMgr.Tools.threadPool.execute(VolumeUtil::setUnmute, "setUnMute");
        VolumeUtil.abandonDefaultAudioFocus();
    }

    /**
     * check whether tts is speaking
     *
     * @return true if speaking otherwise false
     */
    public boolean isSpeaking2() {
        return aiProvider.isSpeaking();
    }

    /**
     * text to speak
     *
     * @param text   text
     * @param params tts params, may be null
     */
    public void textToSpeak2(String text, Intent params) {
        VaLog.debug(TAG, "textToSpeak");
        Intent intent;
        // A null params gets a fresh Intent; otherwise the caller's Intent is changed in place.
        if (params == null) {
            intent = new Intent();
        } else {
            intent = params;
        }
        // Stream choice: if SCO is connected the stream is STREAM_VOICE_CALL, overwriting any
        // caller value; else if A2DP is connected it is STREAM_MUSIC; otherwise no streamType is
        // put, so a caller-set value stays.
        if (HeadsetScoController.getInstance().isScoConnected()) {
            VaLog.info(TAG, "sco is connected, use voice_call");
            intent.putExtra("streamType", AudioManager.STREAM_VOICE_CALL);
        } else if (BluetoothUtil.isA2dpConnected()) {
            VaLog.info(TAG, "a2dp is connected, use music");
            intent.putExtra("streamType", AudioManager.STREAM_MUSIC);
        } else {
            VaLog.debug(TAG, "use default stream.");
        }
        // Current speech is always cancelled first, so the new text replaces the current
        // utterance.
        aiProvider.cancelSpeak();
        aiProvider.textToSpeak(text, intent);
    }

    /**
     * 播报的内容含有子窗口输入框唤醒的界面，不播报tts
     *
     * @param text   text
     * @param params tts params, may be null
     */
    public void textToSpeakUnlessInputShown(String text, Intent params) {
        // 1.播报的内容含有子窗口输入框唤醒的界面，不播报tts
        textToSpeak2(PlatformAppMgr.recognizeProxy.isSoftInputShow() ? "" : text, params);
    }

    /**
     * speak the text on the ring stream for an incoming call
     *
     * @param text text
     */
    public void incomingCallSpeak(String text) {
        VaLog.debug(TAG, "incomingCallSpeak");
        // Uses a fixed clientId and the ring stream, with no SCO or A2DP routing, and cancels
        // current speech first.
        Intent intent = new Intent();
        intent.putExtra("clientId", "INTENTION_EXECUTOR");
        intent.putExtra("streamType", AudioManager.STREAM_RING);
        aiProvider.cancelSpeak();
        aiProvider.textToSpeak(text, intent);
    }

    /**
     * cancel speak.
     */
    public void cancelSpeak2() {
        // The provider is cancelled only while it is speaking, but CANCEL_TRANSLATION_TTS is
        // posted in every case.
        boolean isSpeaking = isSpeaking2();
        VaLog.info(TAG, "cancelSpeak: " + isSpeaking);
        if (isSpeaking) {
            aiProvider.cancelSpeak();
        }
        VaMessageBus.postMessage(VaUnitName.TRANSLATION, new VaMessage(VaEvent.CANCEL_TRANSLATION_TTS));
    }

    /**
     * cancel tts whether speaking or not.
     */
    public void cancelTts() {
        // isSpeaking2 here only feeds the log; the cancel runs whether or not speech is active.
        VaLog.info(TAG, "cancelTts: " + isSpeaking2());
        aiProvider.cancelSpeak();
        VaMessageBus.postMessage(VaUnitName.TRANSLATION, new VaMessage(VaEvent.CANCEL_TRANSLATION_TTS));
    }

    /**
     * release.
     */
    public void release2() {
        VaLog.info(TAG, "sdk release");
        // The flag is cleared before the provider is released. The provider is then swapped for a
        // new PseudoAiProvider, so later calls no longer reach the released SDK provider.
        // Receivers registered by createSdk are unregistered last.
        sdkInitialized.set(false);
        aiProvider.release();
        PlatformAppMgr.Tools.threadPool.execute(VolumeUtil::setUnmute, "setUnMute");
        VolumeUtil.abandonDefaultAudioFocus();
        initAiProvider(new PseudoAiProvider());
        ButtonReceiverReport.unregisterReceivers();
    }

    /**
     * write audio
     *
     * @param buffer audio data
     */
    public void writeAudio2(byte[] buffer) {
        // Forwarded directly, with no logging or checks.
        aiProvider.writeAudio(buffer);
    }

    /**
     * send message
     *
     * @param msg message
     */
    public void updateVoiceContext2(String msg) {
        VaLog.info(TAG, "updateVoiceContext");
        aiProvider.updateVoiceContext(msg);
    }

    /**
     * send message
     *
     * @param msg message
     */
    public void updateVoiceEvent2(String msg) {
        VaLog.info(TAG, "updateVoiceContext");
        aiProvider.updateVoiceEvent(msg);
    }

    /**
         * submit ui manipulation action
     *
     * @param action action for ui
     */
    public void submitUiManipulation(UiManipulationInterface action) {
        // A null action is ignored without logging.
        if (action != null) {
            aiProvider.submitIntentionAction(action.toVoiceKitMessage());
        }
    }

    /**
     * post operation message
     *
     * @param params operation params
     * @param callback voice kit operation result
     */
    public void postOperationMessage2(Intent params, VoicekitCallback callback) {
        aiProvider.postOperationMessage(params,callback);
    }

    /**
     * update data
     *
     * @param params data bundle
     * @param listener voice kit operation result
     */
    public void updateData2(Bundle params, BaseDataServiceListener listener) {
        aiProvider.updateData(params,listener);
    }

    /**
     * delete data
     *
     * @param params data bundle
     * @param listener operation result
     */
    public void deleteData2(Bundle params, BaseDataServiceListener listener) {
        aiProvider.deleteData(params,listener);
    }

    /**
     * SDK 查询数据
     *
     * @param bundle 需要操作数据的bundle内容
     * @return 关于查询内容的bundle
     */
    public Optional<Bundle> queryData2(Bundle bundle) {
        // Returns the provider's Optional as is.
        return aiProvider.queryData(bundle);
    }

    /**
     * A null provider is ignored and the current one is kept. The lambda parameter shadows the
     * field, so the assignment uses this.
     */
    public final void initAiProvider(AiProviderInterface provider) {
        VaLog.info(TAG, "init AI provider");

        Optional.ofNullable(provider).ifPresent(aiProvider -> {
            this.aiProvider = aiProvider;
        });
    }

    /**
     * 是否需要使用voicekit tts
     *
     * @param language language
     * @return true if used
     */
    public boolean useVoiceKitTts(String language) {
        // True for a null or empty language and for exactly "en" or "zh"; anything else is false.
        // For example, "fr" gives false and "zh-CN" gives false because the match is exact.
        boolean isUse = true;
        if (!TextUtils.isEmpty(language) && !TextUtils.equals(language, "en")
                && !TextUtils.equals(language, "zh")) {
            isUse = false;
        }
        VaLog.debug(TAG, "useVoiceKitTts: {}", isUse);
        return isUse;
    }

    /**
     * 调用sdk的接口切换开关状态
     *
     * @param msg Intent
     */
    public void updateSwitch2(Intent msg) {
        aiProvider.updateSwitch(msg);
    }

    public final void addClientContext(Intent params, String datatype){
        // The existing client_context string (or "" when absent) is passed to VoiceContextUtil
        // with the ClientContext/System element and a dataType value, and the returned string
        // replaces the extra under the same key.
        String sourceString = SecureIntentUtil.getStringExtraOrDefault(params, "client_context", "");
        params.putExtra("client_context", VoiceContextUtil.putContextElementToJson(sourceString,
                "ClientContext", "System",
                "dataType", new JsonPrimitive(datatype)));
    }

    /**
     * config sdk parameters
     *
     * @param params the config parameters
     * @return the current AiProvider instance
     */
    public AiProviderProxy setSdkParams(Intent params) {
        // A null is logged and ignored. putExtras merges into the kept Intent, so repeated calls
        // add up and a repeated key takes the later value. Returns this for chaining.
        if (params == null) {
            VaLog.warn(TAG, "sdk params is null");
            return this;
        }

        sdkParams.putExtras(params);
        return this;
    }

    /**
     * get the sdk's initialized status, it's a flag that we've received onInit
     *
     * @return true if sdk get onInit already yet.
     */
    public boolean isSdkInitialized() {
        return sdkInitialized.get();
    }

    /**
     * config recognize parameters
     *
     * @param params the config parameters
     * @return the current AiProvider instance
     */
    public AiProviderProxy setRecognizeParams(Intent params) {
        // Same merge-and-chain rule as setSdkParams, feeding the recognize engine init.
        if (params == null) {
            VaLog.warn(TAG, "recognize params is null");
            return this;
        }

        recognizeParams.putExtras(params);
        return this;
    }

    /**
     * config api parameters
     *
     * @param params the config parameters
     * @return the current AiProvider instance
     */
    public AiProviderProxy setApiParams(Intent params) {
        // Same merge-and-chain rule, feeding the switches read in the recognize listener's onInit.
        if (params == null) {
            VaLog.warn(TAG, "api params is null");
            return this;
        }

        apiParams.putExtras(params);
        return this;
    }

    /**
     * create sdk!
     */
    public void createSdk(VoiceKitSdkInitCallback initCallback) {
        VaLog.info(TAG, "create sdk");
        // The result arrives later in SdkListenerImpl, while button receivers are registered at
        // once whatever the outcome; release2 unregisters them.
        VoiceKitSdk.create(VassistantConfig.getInstance().getContext(), sdkParams, new SdkListenerImpl(initCallback));
        ButtonReceiverReport.registerReceivers();
    }

    /**
     * switch the mode to real machine test
     *
     * @param enable   true to enter real test and false to exit
     * @param param    extra parameter
     * @param listener request listener
     */
    public void switchRealMachineTestMode2(boolean enable, Bundle param,
                                          RealMachineSwitchListener listener) {
        VaLog.info(TAG, "switchRealMachineTestMode");
        // Forwarded to the current provider, so before SDK init it reaches the pseudo provider.
        aiProvider.switchRealMachineTestMode(enable, param, listener);
    }

    /**
     * update user data
     *
     * @param param    the user data
     * @param method   the method name
     * @param callBacks the result callback interface
     */
    public void updateUserData2(Intent param, String method, VoicekitCallback callBacks) {
        aiProvider.updateUserData(param, method, callBacks);
    }

    /**
     * upload data to obs
     *
     * @param param       the param name
     * @param headerMap   the header map
     * @param method the method name
     * @param callBacks the result callback interface
     */
    public void uploadDataToObs2(String param, Map<String, String> headerMap,
                                           String method, VoicekitCallback callBacks) {
        aiProvider.uploadDataToObs(param, headerMap, method, callBacks);
    }

    /**
     * upload wake up words
     *
     * @param param wakeup words json string
     * @param extJson ext json
     */
    public void uploadWakeupWords2(String param, String extJson) {
        aiProvider.uploadWakeupWords(param, extJson);
    }

    public final void muteAlarm() {
        // MUTE_ALARM is posted only when the desk clock process exists; both startRecord and
        // onRecordStart call this.
        if (ProcessUtil.isProcessExist(PackageNameConst.DESKCLOCK_RESOLVED)) {
            VaMessage message = new VaMessage(VaEvent.MUTE_ALARM);
            // 闹钟进程存在时，静音闹钟
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, message);
        } else {
            VaLog.info(TAG, "no alarm, no need mute!");
        }
    }
}

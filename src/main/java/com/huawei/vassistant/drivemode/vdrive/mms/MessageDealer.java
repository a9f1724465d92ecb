/*
 * Runs a hands-free dialogue that reads incoming messages aloud and acts on spoken replies.
 * Messages queue in messageList, and processMessageList, after an 800 ms delay on the dealer's own
 * handler thread, starts a ReceiveMessageModel session for the head message. Speech-synthesis,
 * recognition, pause/resume and UI events are mostly posted as numbered Message codes or Runnables
 * to ModuleControllerHandler, which calls the matching handle method on that thread. When speech
 * ends, handleTtsCompleted either starts another recognition round, places a call, or closes the
 * session and moves to the next queued message. Each setState call is pushed to the drive UI over
 * VaMessageBus.
 */
package com.huawei.vassistant.drivemode.vdrive.mms;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.AudioFocusUtil;
import com.huawei.vassistant.base.util.ScreenUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.call.Contact;
import com.huawei.vassistant.drivemode.R;
import com.huawei.vassistant.drivemode.VdriveAppAdapter;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.api.VdriveEvent;
import com.huawei.vassistant.phonebase.bean.common.StartAssistantParam;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;
import com.huawei.vassistant.phonebase.util.PackageNameConst;
import com.huawei.ziri.params.ParamsFromUi;
import com.huawei.ziri.params.ParamsToUi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MessageDealer {
    /**
     * Queue of messages waiting to be read out. Index 0 is always the next to handle. addMessage
     * rejects entries whose getId matches one already queued. The copy-on-write list lets
     * containsMessage and removeMatchingMessages iterate while other threads add.
     */
    public final CopyOnWriteArrayList<ReceivedMessage> messageList = new CopyOnWriteArrayList<>();
    /**
     * Bound to handlerThread's looper. The integer codes it understands are dispatched in
     * ModuleControllerHandler.handleMessage.
     */
    public Handler handler;
    /**
     * Null when no dialogue is running. isSessionFinish also treats a session whose isComplete is
     * true as finished.
     */
    public ReceiveMessageModel currentSession;
    public AudioManager.OnAudioFocusChangeListener audioFocusListener;
    public AudioManager audioManager;
    /**
     * Last value given to setState. This class sets 1 (enterInitialState, handleCancel,
     * handleEndOfRecord), 2 (handleBeginOfRecord), 4 (startSessionHandling), 5
     * (enterBroadcastState) and 6 (setSessionEdit).
     */
    public int state;
    /**
     * Wall-clock milliseconds when startRecognizeVoice launched recognition. 0 means no round is
     * outstanding, so onRecognizeResult drops any result that arrives while it is 0.
     */
    public long recognizeStartTime = 0;

    public Context context;
    public final HandlerThread handlerThread = new HandlerThread("MessageDealer");

    /**
     * The thread is started before getLooper is called, because HandlerThread.getLooper returns
     * null for a thread that is not yet alive.
     */
    public MessageDealer() {
        this.context = AppConfig.getAppContext();
        this.handlerThread.start();
        this.handler = new ModuleControllerHandler(this.handlerThread.getLooper());
        this.audioFocusListener = new AudioFocusChangeListener();
        // audioManager stays null if the service is missing or of another type. It is still passed
        // to AudioFocusUtil in that case.
        Object audioService = this.context.getSystemService("audio");
        if (audioService != null && audioService instanceof AudioManager) {
            this.audioManager = (AudioManager) audioService;
        }
    }

    /**
     * Sends code 3 with mode in arg1, so handleServiceInitial runs on the handler thread.
     */
    public void postServiceInitial(int mode) {
        VaLog.d("MessageDealer", "doServiceInitial");
        Message.obtain(this.handler, 3, mode, 0).sendToTarget();
    }

    /**
     * Recognition and speech are cancelled first, and a pending TTS-complete (code 16) is removed,
     * so no stale completion restarts listening after the state moves to 4.
     */
    public void startSessionHandling() {
        VaLog.d("MessageDealer", "setSessionHandling");
        this.cancelListeningAndTts();
        this.setState(4);
    }

    public void enterBroadcastState() {
        VaLog.d("MessageDealer", "enterBroadcastState");
        this.setState(5);
    }

    /**
     * Every state change is also broadcast to the UI as ParamsToUi(102, 0, newState), so the UI
     * mirrors this field.
     */
    public final void setState(int newState) {
        VaLog.d("MessageDealer", "setState:{}", newState);
        this.state = newState;
        this.notifyUiState(newState);
    }

    /**
     * needTone is only logged; the method always sets state 1.
     */
    public final void enterInitialState(boolean needTone) {
        VaLog.trace("MessageDealer", "enterInitialState needTone={}", needTone);
        this.setState(1);
    }

    /**
     * Does nothing when no session is running or the session is complete. recognizeStartTime is
     * recorded before recognition starts so onRecognizeResult can measure how long the round took.
     */
    public final void startRecognizeVoice(boolean isPlayTone) {
        VaLog.trace("MessageDealer", "startRecognizeVoice isPlayTone={}", isPlayTone);
        if (!this.isSessionFinish()) {
            if (isPlayTone) {
                this.playSpeakNowSound();
            }
            // 启动ASR
            this.recognizeStartTime = System.currentTimeMillis();
            AppManager.RECOGNIZE.startVoiceRecognize(StartAssistantParam.create());
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Defers startTts to the handler thread, so it runs after any work already queued there.
     */
    public final void postStartTts(final String text) {
        this.handler.post(new Runnable() {
            public void run() {
                MessageDealer.this.startTts(text);
            }
        });
    }

    /**
     * A null event is dropped. Otherwise it is delivered on the handler thread, and
     * dispatchEventToSession drops it there if the session has finished by then.
     */
    public void handleEvent(ParamsFromUi event) {
        if (event != null) {
            VaLog.trace("MessageDealer", "handleEvent:{}", event.getCmdType());
            this.handler.post(new Runnable() {
                public void run() {
                    MessageDealer.this.dispatchEventToSession(event);
                }
            });
        }
    }

    /**
     * The broadcast is limited to the FM radio package, and only receivers holding the stop
     * permission can receive it.
     */
    public final void stopFmRadio() {
        Intent intent = new Intent();
        intent.setAction("com.huawei.android.FMRadio.fmradioservicecommand.stop");
        intent.setPackage(PackageNameConst.FM_RADIO_PACKAGE);
        this.context.sendBroadcast(intent, "com.android.huawei.permission.OUTSIDE_STOP_FM");
    }

    public final void handleBeginOfRecord() {
        VaLog.d("MessageDealer", "handleOnBeginOfRecord");
        this.setState(2);
    }

    /**
     * Same pattern as stopFmRadio, aimed at the sound recorder package and its permission.
     */
    public final void stopSoundRecorder() {
        Intent intent = new Intent();
        intent.setAction("com.android.soundrecorder.outside.action.stoprecord");
        intent.setPackage(PackageNameConst.SOUNDRECORDER_PACKAGE);
        this.context.sendBroadcast(intent, "com.android.huawei.permission.OUTSIDE_STOP_SOUND_RECORDER");
    }

    public final void handleCancel() {
        VaLog.d("MessageDealer", "handleOnCancel");
        this.setState(1);
    }

    /**
     * The text travels as the "text" extra, and handleTextToSpeech reads it back on the handler
     * thread through code 52. A null intent means nothing is spoken.
     */
    public void textToSpeech(String text, Intent intent) {
        VaLog.d("MessageDealer", "textToSpeech");
        if (intent != null) {
            intent.putExtra("text", text);
            Message.obtain(this.handler, 52, intent).sendToTarget();
        }
    }

    public final void handleEndOfRecord() {
        VaLog.d("MessageDealer", "handleOnEndOfRecord");
        this.setState(1);
    }

    /**
     * A 50 ms one-shot at default amplitude (-1). Any running vibration is cancelled first, so the
     * short tick is felt on its own.
     */
    public final void vibrate() {
        VaLog.d("MessageDealer", "vibrate");
        Object vibratorService = this.context.getSystemService("vibrator");
        if (vibratorService instanceof Vibrator) {
            Vibrator vibrator = (Vibrator) vibratorService;
            VibrationEffect effect = VibrationEffect.createOneShot(50L, -1);
            vibrator.cancel();
            vibrator.vibrate(effect);
        }

    }

    /**
     * Reports result type 1 with an empty word list. handleUserReply reaches this through code 22
     * when the recognised reply is empty.
     */
    public final void handleEndOfSpeech() {
        VaLog.d("MessageDealer", "handleOnEndOfSpeech");
        this.sendRecognizerResult(1, null);
    }

    /**
     * Releases audio focus, stops listening and speech, and drops keep-screen-on. The queue and
     * currentSession are left untouched here.
     */
    public final void handlePauseModuleControl(int pauseType) {
        VaLog.trace("MessageDealer", "handlePauseModuleControl, pauseType = {}", pauseType);
        this.abandonAudioFocus();
        this.cancelListeningAndTts();
        this.releaseScreenLock();
    }

    /**
     * Runs on the caller's thread. The message is queued only if shouldIgnoreMessage is false, and
     * addMessage then tries to start processing at once.
     */
    public void handleReceiveMessage(ReceivedMessage receivedMessage) {
        VaLog.trace("MessageDealer", "handleReceiveMessage:rcvMessage = {}", receivedMessage);
        if (!this.shouldIgnoreMessage()) {
            if (!this.isFeatureEnabled()) {
                return;
            }

            this.addMessage(receivedMessage);
        }
    }

    /**
     * Takes back audio focus, silences FM radio and the recorder, and returns to state 1. It ends
     * with no current session, so the next processMessageList run can start one.
     */
    public final void resumeModuleController() {
        VaLog.d("MessageDealer", "resumeModuleController");
        this.stopFmRadio();
        this.stopSoundRecorder();
        this.requestAudioFocus();
        ScreenUtil.acquireKeepScreenOn(0L, "resumeModuleController");
        this.enterInitialState(false);
        this.setCurrentSession(null);
    }

    /**
     * Removing pending code 14 cancels a pause posted before initialisation, so it cannot run
     * after it. The UI then receives the fixed contact list.
     */
    public final void handleServiceInitial(int mode) {
        VaLog.trace("MessageDealer", "handleServiceInitial mode={}", mode);
        this.handler.removeMessages(14);
        this.stopFmRadio();
        this.stopSoundRecorder();
        this.notifyUiFixContacts();
    }

    /**
     * Hands both the extracted text and the intent to the SDK. The SDK's completion is expected to
     * come back through postTtsCompleted.
     */
    public final void handleTextToSpeech(Intent intent) {
        if (intent == null) {
            VaLog.i("MessageDealer", "handleTextToSpeech() params is null");
        } else {
            VaLog.d("MessageDealer", "handleTextToSpeech");
            String text = SecureIntentUtil.safeGetStringExtraOrNull(intent, "text");
            AppManager.SDK.textToSpeak(text, intent);
        }
    }

    /**
     * Decides what follows speech. With no session or a paused one, nothing happens. A cancelled
     * session is closed and the queue advances. An incomplete session either places its outgoing
     * call or, with a tone, listens for the next reply. A complete, uncancelled session gets no
     * action here. Each branch first sends ParamsToUi(0, 27); the 18 is only logged.
     */
    public final void handleTtsCompleted() {
        if (this.currentSession != null && !this.currentSession.isPaused()) {
            VaLog.d("MessageDealer", "handleTtsCompleted");
            ParamsToUi paramsToUi = new ParamsToUi(0, 27, 0, null, null);
            if (this.currentSession.isCanceled()) {
                this.notifyOtherModuleUiEvent(18, paramsToUi);
                this.currentSession.close();
                this.setCurrentSession(null);
                this.processMessageList();
            } else if (!this.currentSession.isComplete()) {
                if (this.currentSession.isCalling()) {
                    this.notifyOtherModuleUiEvent(18, paramsToUi);
                    if (this.currentSession != null) {
                        this.currentSession.placeOutgoingCall();
                    }
                } else {
                    this.notifyOtherModuleUiEvent(18, paramsToUi);
                    this.startRecognizeVoice(true);
                }

            }
        } else {
            VaLog.i("MessageDealer", "handleTtsCompleted currentSessionModel is null");
        }
    }

    /**
     * Linear scan comparing getId values and skipping null entries; a null argument gives false.
     * For example, with queued ids [5, 7] and an incoming id 7, the loop stops on the second entry
     * and returns true.
     */
    public final boolean containsMessage(ReceivedMessage receivedMessage) {
        if (receivedMessage == null) {
            return false;
        } else {
            Iterator<ReceivedMessage> iterator = this.messageList.iterator();

            ReceivedMessage existing;
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                existing = iterator.next();
            } while(existing == null || existing.getId() != receivedMessage.getId());

            return true;
        }
    }

    /**
     * A duplicate returns early without triggering processing. A null argument is not queued but
     * still calls processMessageList, so it acts as a retry of the queue.
     */
    public final void addMessage(ReceivedMessage receivedMessage) {
        if (receivedMessage != null) {
            if (this.containsMessage(receivedMessage)) {
                return;
            }
            this.messageList.add(receivedMessage);
        }
        this.processMessageList();
    }

    public boolean isSpeaking() {
        return AppManager.SDK.isSpeaking();
    }

    /**
     * Returns true in this class. It is not final, and callers still combine it with their other
     * checks.
     */
    public boolean isFeatureEnabled() {
        return true;
    }

    public final boolean isKeyguardSecure() {
        return KeyguardUtil.isLockedAndSecure();
    }

    /**
     * True only when the feature is enabled, zen mode is off and message notifications are on.
     */
    public final boolean canProcessMessages() {
        boolean isFeatureEnabled = this.isFeatureEnabled();
        return isFeatureEnabled && !DriveAppManager.isZenModeEnabled(this.context) && DriveAppManager.isMsgNotifyEnabled(this.context);
    }

    // 当前会话为null或已经完成时，认为会话已经结束
    public final boolean isSessionFinish() {
        boolean ret = this.currentSession == null || this.currentSession.isComplete();
        VaLog.trace("MessageDealer", "isSessionFinish={}", ret);
        return this.currentSession == null || this.currentSession.isComplete();
    }

    public final void releaseScreenLock() {
        ScreenUtil.releaseKeepScreenOn();
    }

    /**
     * Events reach the session only while one is running and not complete.
     */
    public final void dispatchEventToSession(ParamsFromUi event) {
        if (!this.isSessionFinish()) {
            if (null != this.currentSession) {
                this.currentSession.handleEvent(event);
            }
        }
    }

    /**
     * State 5 is set before the speech request is queued, so the UI shows broadcasting first.
     * Speech then starts on a later handler pass through code 52.
     */
    public final void startTts(String text) {
        VaLog.d("MessageDealer", "start tts");
        this.enterBroadcastState();
        Intent intent = new Intent();
        this.textToSpeech(text, intent);
    }

    /**
     * Command 103 tells the UI that the current session ended.
     */
    public final void notifyUiSessionEnd() {
        VaLog.d("MessageDealer", "notifyUiCurrentSessionEnd");
        ParamsToUi paramsToUi = new ParamsToUi(103, 0, 0, null, null);
        this.notifyUiMessage(paramsToUi);
    }

    /**
     * Sends a one-element contact list built from a fixed literal under ParamsToUi(0, 23).
     */
    public final void notifyUiFixContacts() {
        VaLog.d("MessageDealer", "notifyUiFixContacts");
        List contacts = Arrays.asList(new Contact("示例热线", "", ""));
        ParamsToUi paramsToUi = new ParamsToUi(0, 23, 0, null, contacts);
        this.notifyUiMessage(paramsToUi);
    }

    /**
     * Null is ignored. Every UI update in this class goes through here to the VDRIVE unit as
     * MSG_TO_VDRIVE.
     */
    public final void notifyUiMessage(ParamsToUi paramsToUi) {
        if (paramsToUi != null) {
            VaLog.trace("MessageDealer", "notifyUiMessage:{}", paramsToUi);
            VaMessageBus.post(PhoneUnitName.VDRIVE, new VaMessage(VdriveEvent.MSG_TO_VDRIVE, paramsToUi));
        }
    }

    public final void notifyUiState(int newState) {
        VaLog.d("MessageDealer", "setState:{}", newState);
        ParamsToUi paramsToUi;
        paramsToUi = new ParamsToUi(102, 0, newState, null, null);
        this.notifyUiMessage(paramsToUi);
    }

    /**
     * Code 24 only moves the state back to 1 through handleCancel; it does not stop recognition or
     * speech.
     */
    public void postCancel() {
        this.handler.obtainMessage(24).sendToTarget();
    }

    /**
     * With isFinishTts true, all pending handler work and speech are cancelled, and the next
     * queued message is then processed; this call is needed because closeCurrentSession also drops
     * any pending delayed queue runnable. With false, the session is closed only when the queue is
     * empty; with two messages waiting, nothing happens here.
     */
    public void onCurrentSessionComplete(boolean isFinishTts) {
        VaLog.d("MessageDealer", "onCurrentSessionComplete");
        if (isFinishTts) {
            this.closeCurrentSession(isFinishTts);
            this.processMessageList();
        } else {
            if (this.messageList.size() <= 0) {
                this.closeCurrentSession(isFinishTts);
            }
        }
    }

    /**
     * Only renews keep-screen-on; grammarFileName is logged.
     */
    public void onCurrentSessionContinue(String grammarFileName) {
        VaLog.d("MessageDealer", "onCurrentSessionContinue grammarFileName:{}", grammarFileName);
        ScreenUtil.acquireKeepScreenOn(0L, "onCurrentSessionContinue");
    }

    /**
     * Closes with a full cancel. The queue is not advanced here.
     */
    public void onCurrentSessionError(int errorType) {
        VaLog.d("MessageDealer", "onCurrentSessionErorr errorType:{}", errorType);
        this.closeCurrentSession(true);
    }

    public void postEndOfSpeech() {
        this.handler.obtainMessage(22).sendToTarget();
    }

    /**
     * eventType is only logged; every type sends paramsToUi the same way.
     */
    public void notifyOtherModuleUiEvent(int eventType, ParamsToUi paramsToUi) {
        VaLog.trace("MessageDealer", "onOtherModuleNotifyUiEvent: {}", eventType);
        this.notifyUiMessage(paramsToUi);
    }

    /**
     * Results are dropped when no round is outstanding, the message is null, or the session has
     * finished. An empty text arriving early is held until 3 s after recognition began. For
     * example, started at t=1000 and an empty result at t=1800 gives elapsed 800, so code 26 is
     * sent 2200 ms later, at t=3000. A non-empty text, or one arriving later, is sent at once.
     */
    public void onRecognizeResult(VoiceKitMessage voiceKitMessage) {
        VaLog.d("MessageDealer", "onRecognizeResult:{}", this.recognizeStartTime);
        if (this.recognizeStartTime != 0L && voiceKitMessage != null && !this.isSessionFinish()) {
            String asrText = this.extractAsrText(voiceKitMessage);
            long elapsed = System.currentTimeMillis() - this.recognizeStartTime;
            Message replyMessage = this.handler.obtainMessage(26, asrText);
            // 空结果至少在开始识别3秒后才处理
            if (TextUtils.isEmpty(asrText) && elapsed < 3000L) {
                this.handler.sendMessageDelayed(replyMessage, 3000L - elapsed);
            } else {
                replyMessage.sendToTarget();
            }
            // Resetting means a second result for the same round is ignored until
            // startRecognizeVoice runs again.
            this.recognizeStartTime = 0L;
        }

    }

    /**
     * Only posts the text for speech on the handler thread; the lock covers this posting step
     * alone.
     */
    public synchronized void onStartAitalk(String text) {
        VaLog.d("MessageDealer", "onStartAitalk");
        this.postStartTts(text);
    }

    public void postBeginOfRecord() {
        this.handler.obtainMessage(20).sendToTarget();
    }

    public void postEndOfRecord() {
        this.handler.obtainMessage(23).sendToTarget();
    }

    public void postTtsCompleted() {
        this.handler.obtainMessage(16).sendToTarget();
    }

    /**
     * Looks for the DisplayASR payload under UserInteraction and reads its "text" field. A missing
     * payload, missing JSON or missing key all yield "", which onRecognizeResult treats as an
     * empty reply.
     */
    public final String extractAsrText(VoiceKitMessage voiceKitMessage) {
        String asrText = "";
        HeaderPayload voicePayload = voiceKitMessage.getVoicePayload("UserInteraction", "DisplayASR");
        if (voicePayload == null) {
            return asrText;
        } else {
            Payload payload = voicePayload.getPayload();
            if (payload != null && payload.getJsonObject() != null) {
                JsonObject jsonObject = payload.getJsonObject();
                if (jsonObject.has("text")) {
                    asrText = jsonObject.get("text").getAsString();
                    VaLog.d("MessageDealer", "asrText is {}", asrText);
                }

                return asrText;
            } else {
                return asrText;
            }
        }
    }

    /**
     * Code 14 carries pauseType in arg1. A later handleServiceInitial removes it if it is still
     * pending.
     */
    public void pauseModuleController(int pauseType) {
        VaLog.d("MessageDealer", "pauseModuleController, pauseType = {}", pauseType);
        this.handler.obtainMessage(14, pauseType, 0).sendToTarget();
    }

    /**
     * 0 (idle) resumes a paused session, or starts the queue when no session is running. 1
     * (ringing) stops listening and speech, then pauses the session. 2 (off-hook) pauses without
     * cancelling. Other values are only logged.
     */
    public void onPhoneStateChanged(int phoneState) {
        switch(phoneState) {
            case 0:
                VaLog.d("MessageDealer", "phoneStateChange CALL_STATE_IDLE");
                if (!this.isSessionFinish()) {
                    if (null != this.currentSession) {
                        this.currentSession.resumeSession();
                    }
                } else {
                    this.processMessageList();
                }
                break;
            case 1:
                VaLog.d("MessageDealer", "phoneStateChange CALL_STATE_RINGING");
                if (!this.isSessionFinish()) {
                    this.cancelListeningAndTts();
                    if (null != this.currentSession) {
                        this.currentSession.pauseSession();
                    }
                }
                break;

            case 2:
                VaLog.d("MessageDealer", "phoneStateChange CALL_STATE_OFFHOOK");
                if (!this.isSessionFinish()) {
                    if (null != this.currentSession) {
                        this.currentSession.pauseSession();
                    }
                }
                break;
            default:
                VaLog.trace("MessageDealer", "phoneStateChange state={}", phoneState);
        }
    }

    /**
     * Only asks SoundProxy to refresh its preset sounds.
     */
    public final void playSpeakNowSound() {
        VaLog.d("MessageDealer", "playSpeakNowSound");
        SoundProxy.getInstance().refreshPresetSounds();
    }

    /**
     * Runs only when processing is allowed, the queue is non-empty and the phone is idle.
     * Screen-on, audio focus and stopping other audio happen at once, while picking the message
     * waits 800 ms on the handler thread.
     */
    public final void processMessageList() {
        if (this.canProcessMessages() && this.messageList.size() != 0 && SmsManager.getInstance().isPhoneIdle()) {
            VaLog.d("MessageDealer", "processMessageList:{}", this.messageList.size());
            ScreenUtil.acquireKeepScreenOn(0L, "processMessageList");
            this.requestAudioFocus();
            this.stopFmRadio();
            this.stopSoundRecorder();
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    // Checked again because a session may have started during the delay. The
                    // message then stays queued until a later call, such as a cancelled session
                    // finishing, the phone going idle, or a completed session closing.
                    if (!MessageDealer.this.isSessionFinish()) {
                        VaLog.warn("MessageDealer", "CurrentSessionMode not null and not complete..");
                    } else {
                        // While the keyguard is locked and secure, the head message stays queued.
                        if (MessageDealer.this.isFeatureEnabled() && MessageDealer.this.isKeyguardSecure()) {
                            VaLog.warn("MessageDealer", "Keygurard Secure Lock");
                        } else {
                            if (messageList != null && messageList.size() != 0) {
                                ReceivedMessage receivedMessage = (ReceivedMessage)messageList.get(0);
                                // A null head is dropped so it cannot block the queue; the rest
                                // waits for the next processMessageList call.
                                if (receivedMessage == null) {
                                    VaLog.warn("MessageDealer", "ReceivedMessage is null");
                                    messageList.remove(0);
                                } else {
                                    VdriveAppAdapter.getInstance().handleMessage();
                                    // A new session is built around this dealer and fed the
                                    // message as result type 0. The message and any duplicates are
                                    // then removed from the queue.
                                    MessageDealer.this.setCurrentSession(new ReceiveMessageModel(MessageDealer.this));
                                    if (MessageDealer.this.currentSession != null) {
                                        MessageDealer.this.currentSession.handleRecognizerResult(receivedMessage, 0);
                                    }
                                    MessageDealer.this.removeMatchingMessages(receivedMessage);
                                }
                            } else {
                                VaLog.warn("MessageDealer", "No wait session");
                            }
                        }
                    }
                }
            }, 800L);
        } else {
            VaLog.i("MessageDealer", "processMessageList The condition is not met");
        }
    }

    /**
     * Skipped when the session has finished. The caller's words are copied, null becomes an empty
     * list, and alternatives are always empty. Types used here are 0 for a matched command, 1 for
     * end of speech and 2 for an unmatched reply.
     */
    public final void sendRecognizerResult(int resultType, List<String> words) {
        if (!this.isSessionFinish()) {
            List wordList = words == null ? Collections.emptyList() : new ArrayList(words);
            ArrayList<String> alternatives = new ArrayList<>();
            RecognizerResult recognizerResult = new RecognizerResult();
            recognizerResult.setWords((List)wordList);
            recognizerResult.setAlternatives((List)alternatives);
            if (null != this.currentSession) {
                this.currentSession.handleRecognizerResult(recognizerResult, resultType);
            }

        }
    }

    public final void abandonAudioFocus() {
        AudioFocusUtil.abandonAudioFocus2(this.audioManager, this.audioFocusListener);
    }

    /**
     * Inside the drive-mode app this always returns false, so messages are accepted. Elsewhere a
     * message is ignored when processing is not allowed or the keyguard is locked and secure. For
     * example, outside the app with zen mode on, canProcessMessages is false, so the result is
     * true.
     */
    public final boolean shouldIgnoreMessage() {
        boolean ignore = this.isFeatureEnabled() && this.isKeyguardSecure();
        ignore = this.canProcessMessages() ? ignore : true;
        return !DmVaUtils.isInDriveModeApp() ? ignore : false;
    }

    /**
     * Removing pending code 16 keeps a stale TTS completion from starting a new recognition round
     * after the cancel.
     */
    public final void cancelListeningAndTts() {
        VaLog.d("MessageDealer", "cancelListeningAndTts");
        this.handler.removeMessages(16);
        AppManager.SDK.cancelRecognize();
        AppManager.SDK.cancelSpeak();
    }

    /**
     * Assumes the handled message sits at index 0, as processMessageList took it from there. For
     * queued ids [4, 9, 4] while handling 4, both 4s are found and removed, leaving [9]. With ids
     * [4, 9], there is one match, so remove(0) leaves [9]. If removeAll removes nothing, the head
     * is removed instead.
     */
    public final void removeMatchingMessages(ReceivedMessage receivedMessage) {
        ArrayList matches = new ArrayList();
        Iterator<ReceivedMessage> iterator = this.messageList.iterator();

        while(iterator.hasNext()) {
            ReceivedMessage existing = iterator.next();
            if (existing != null && existing.getId() == receivedMessage.getId()) {
                matches.add(existing);
            }
        }

        if (matches.size() > 1) {
            if (!this.messageList.removeAll(matches)) {
                this.messageList.remove(0);
            }
        } else {
            this.messageList.remove(0);
        }

    }

    /**
     * The queue is emptied when forced or the phone is idle. A running session is closed if
     * forced, idle or not paused; a session paused during a call is kept, and only the adapter is
     * released. For example, while ringing with a paused session and force false, both the queue
     * and the session survive.
     */
    public void clearCurrentSession(boolean force) {
        VaLog.d("MessageDealer", "clearCurrentSession");
        boolean isPhoneIdle = SmsManager.getInstance().isPhoneIdle();
        if (force || isPhoneIdle) {
            this.messageList.clear();
        }

        if (!this.isSessionFinish()) {
            if (force || isPhoneIdle || this.currentSession != null && !this.currentSession.isPaused()) {
                this.closeCurrentSession(true);
            } else {
                VdriveAppAdapter.getInstance().handleRelease();
            }
        } else {
            VdriveAppAdapter.getInstance().handleRelease();
            this.recognizeStartTime = 0L;
            this.handler.removeCallbacksAndMessages(null);
            if (this.currentSession != null) {
                this.currentSession.close();
                this.setCurrentSession(null);
            }
        }

    }

    /**
     * The same listener is used for abandonAudioFocus. A permanent loss reported to it closes the
     * session while speaking.
     */
    public final void requestAudioFocus() {
        AudioFocusUtil.requestAudioFocus(this.audioManager, this.audioFocusListener);
    }

    /**
     * Posted rather than sent directly. In closeCurrentSession this means command 103 reaches the
     * UI before ParamsToUi(0, 32) when the close runs on the handler thread.
     */
    public final void notifyUiSessionStart() {
        this.handler.post(new Runnable() {
            public void run() {
                ParamsToUi paramsToUi = new ParamsToUi(0, 32, 0, null, null);
                MessageDealer.this.notifyUiMessage(paramsToUi);
            }
        });
    }

    public void postResumeModuleController() {
        this.handler.obtainMessage(15).sendToTarget();
    }

    /**
     * Stops recognition and resets the round timer. The full variant also drops every pending
     * handler task, including delayed queue runnables and replies, and stops speech. The partial
     * variant only drops pending replies (code 26) and lets speech continue. Then the adapter is
     * released, the session closed, the UI told, and the reference cleared.
     */
    public final void closeCurrentSession(boolean isFinishTts) {
        VaLog.trace("MessageDealer", "closeCurrentSession: isFinishTts={}", isFinishTts);
        AppManager.SDK.cancelRecognize();
        this.recognizeStartTime = 0L;
        if (isFinishTts) {
            this.handler.removeCallbacksAndMessages(null);
            AppManager.SDK.cancelSpeak();
        } else {
            this.handler.removeMessages(26);
        }

        VdriveAppAdapter.getInstance().handleRelease();
        if (this.currentSession != null) {
            this.currentSession.close();
        }

        this.notifyUiSessionStart();
        this.notifyUiSessionEnd();
        this.setCurrentSession(null);
    }

    public final void setCurrentSession(ReceiveMessageModel session) {
        this.currentSession = session;
    }

    /**
     * Handles code 26 only while a session is active and not paused, and vibrates before acting.
     * An empty reply becomes end of speech through code 22. Phrases are tested by substring in
     * this order: cancel, read, read again, call; the first hit is sent as its canonical string
     * with type 0. So a reply containing both the cancel and call words counts as cancel. Anything
     * else is sent as type 2.
     */
    public final void handleUserReply(String reply) {
        if (!this.isSessionFinish() && (null == this.currentSession || !this.currentSession.isPaused())) {
            this.vibrate();
            if (TextUtils.isEmpty(reply)) {
                VaLog.d("MessageDealer", "empty");
                this.postEndOfSpeech();
            } else {
                Object replyWords;
                if (reply.contains(this.context.getString(R.string.sms_cancel))) {
                    VaLog.d("MessageDealer", "CANCEL");
                    replyWords = new ArrayList();
                    ((List)replyWords).add(this.context.getString(R.string.sms_cancel));
                    this.sendRecognizerResult(0, (List)replyWords);
                } else if (reply.contains(this.context.getString(R.string.sms_read))) {
                    VaLog.d("MessageDealer", "READ_SMS");
                    replyWords = new ArrayList();
                    ((List)replyWords).add(this.context.getString(R.string.sms_read));
                    this.sendRecognizerResult(0, (List)replyWords);
                } else if (!reply.contains(this.context.getString(R.string.sms_read_again)) && !reply.contains(this.context.getString(R.string.sms_read_again1))) {
                    if (!reply.contains(this.context.getString(R.string.sms_call)) && !reply.contains(this.context.getString(R.string.sms_call1))) {
                        VaLog.d("MessageDealer", "do not deal");
                        this.sendRecognizerResult(2, (List)null);
                    } else {
                        VaLog.d("MessageDealer", "CALL_SMS");
                        replyWords = new ArrayList();
                        ((List)replyWords).add(this.context.getString(R.string.sms_call));
                        this.sendRecognizerResult(0, (List)replyWords);
                    }
                } else {
                    VaLog.d("MessageDealer", "READ_SMS_AGAIN");
                    replyWords = new ArrayList();
                    ((List)replyWords).add(this.context.getString(R.string.sms_read_again));
                    this.sendRecognizerResult(0, (List)replyWords);
                }
            }

        }
    }

    /**
     * Cancels listening and speech, then enters state 6.
     */
    public void setSessionEdit() {
        VaLog.d("MessageDealer", "setSessionEdit");
        this.cancelListeningAndTts();
        this.setState(6);
    }

    /**
     * Only a permanent loss (-1) acts, and only while speaking. It closes the session with the
     * partial variant, which stops recognition and pending replies but not speech. Transient
     * losses (-2, -3) and gain (1) are only logged.
     */
    public class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
        public AudioFocusChangeListener() {
        }

        public void onAudioFocusChange(int focusChange) {
            VaLog.trace("MessageDealer", "onAudioFocusChange: {}", focusChange);
            switch(focusChange) {
                case -3:
                    VaLog.d("MessageDealer", "Lost the audio focus temporary, audio is played in low volume.");
                    break;
                case -2:
                    VaLog.d("MessageDealer", "Lost the audio focus temporary, stop playing the audio.");
                    break;
                case -1:
                    VaLog.d("MessageDealer", "Lost the audio focus for long time, stop playing audio and release the resources.");
                    if (MessageDealer.this.isSpeaking()) {
                        MessageDealer.this.closeCurrentSession(false);
                    }
                    break;
                case 1:
                    VaLog.d("MessageDealer", "Gain the audio focus.");
            }

        }
    }

    /**
     * Each code calls one dealer method on the handler thread. For codes 26 and 52, a null obj or
     * one of the wrong type (String for 26, Intent for 52) is dropped without a log, and unknown
     * codes are ignored.
     */
    public class ModuleControllerHandler extends Handler {
        public ModuleControllerHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message message) {
            VaLog.trace("MessageDealer", "handleMessage {}", message.what);
            int hasObj = 0;
            if (message.obj != null) {
                hasObj = 1;
            }

            Object obj = null;
            if (hasObj != 0) {
                obj = message.obj;
            }

            switch(message.what) {
                case 3:
                    MessageDealer.this.handleServiceInitial(message.arg1);
                    return;
                case 14:
                    MessageDealer.this.handlePauseModuleControl(message.arg1);
                    return;
                case 15:
                    MessageDealer.this.resumeModuleController();
                    return;
                case 16:
                    MessageDealer.this.handleTtsCompleted();
                    return;
                case 20:
                    MessageDealer.this.handleBeginOfRecord();
                    return;
                case 22:
                    MessageDealer.this.handleEndOfSpeech();
                    break;
                case 23:
                    MessageDealer.this.handleEndOfRecord();
                    return;
                case 24:
                    MessageDealer.this.handleCancel();
                    return;
                case 26:
                    if (obj == null || !(obj instanceof String)) {
                        return;
                    }
                    String reply = (String)obj;
                    MessageDealer.this.handleUserReply(reply);
                    return;
                case 52:
                    if (obj == null || !(obj instanceof Intent)) {
                        return;
                    }
                    Intent intent = (Intent)obj;
                    MessageDealer.this.handleTextToSpeech(intent);
                    return;
                default:
                    return;
            }

        }
    }

}

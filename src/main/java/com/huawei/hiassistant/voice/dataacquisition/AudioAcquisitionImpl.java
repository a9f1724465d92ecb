/*
 * Captures 16-bit audio frames for speech recognition, either by reading the microphone itself on
 * a dedicated handler thread or by taking frames the app pushes through writeAudio; it also routes
 * text, NLU and dialog-result requests that need no recording. A bitmask in audioState tracks
 * which scenarios (recognizing, wakeup, full duplex, common rejection) currently hold the audio:
 * starts OR bits in, stops clear them, and the hardware stops only when the mask reaches zero.
 * Each frame is routed by that mask. Live recognition frames get a volume, are checked against
 * timeouts and go out through the callback once the recognize engine is initialized. Full-duplex
 * or common-rejection frames captured between turns are queued and replayed when recognition
 * restarts. Before recognition starts, the client context JSON from the intent is parsed, filled
 * with device, network, login, VAD and rejection settings, and stored as recognize parameters.
 */
package com.huawei.hiassistant.voice.dataacquisition;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.adapter.businessadapter.HmsProxyFactory;
import com.huawei.hiassistant.platform.base.bean.AudioDataMessage;
import com.huawei.hiassistant.platform.base.bean.ErrorInfo;
import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;
import com.huawei.hiassistant.platform.base.bean.llmstatus.StreamingStatusManager;
import com.huawei.hiassistant.platform.base.bean.recognize.HeaderPayload;
import com.huawei.hiassistant.platform.base.bean.recognize.RecognizeContext;
import com.huawei.hiassistant.platform.base.bean.recognize.Session;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceEvent;
import com.huawei.hiassistant.platform.base.bean.recognize.VoiceKitMessage;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Header;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.commonrejection.CommonRejection;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplex;
import com.huawei.hiassistant.platform.base.fullduplex.FullDuplexUiStateUtil;
import com.huawei.hiassistant.platform.base.interrupt.InterruptTtsInfo;
import com.huawei.hiassistant.platform.base.module.DataAcquisitionInterface;
import com.huawei.hiassistant.platform.base.module.ModuleInstanceFactory;
import com.huawei.hiassistant.platform.base.module.RecordStartType;
import com.huawei.hiassistant.platform.base.msg.AssistantMessage;
import com.huawei.hiassistant.platform.base.msg.MessageSparse;
import com.huawei.hiassistant.platform.base.northinterface.recognize.RecognizerIntent;
import com.huawei.hiassistant.platform.base.report.OperationReportUtils;
import com.huawei.hiassistant.platform.base.util.BaseUtils;
import com.huawei.hiassistant.platform.base.util.BusinessFlowId;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.hiassistant.platform.base.util.FixedLinkedBlockingDeque;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KeyguardUtil;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.LocationUtil;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.hiassistant.platform.base.util.PermissionUtil;
import com.huawei.hiassistant.platform.base.util.SecureIntentUtil;
import com.huawei.hiassistant.platform.base.util.VoiceBusinessFlowCache;
import com.huawei.hiassistant.platform.base.util.common.HeadsetScoManager;
import com.huawei.hiassistant.platform.base.util.voice.AecStateUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.SpeechCheck;
import com.huawei.hiassistant.voice.abilityconnector.visible.VisibleContextHelper;
import com.huawei.hiassistant.voice.common.util.CommonDataUtil;
import com.huawei.hiassistant.voice.common.util.CountDown;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Data acquisition Module
 * implement record function
 *
 */
public class AudioAcquisitionImpl implements DataAcquisitionInterface {

    /**
     * Default cap in milliseconds on one recognition recording (20 s). startAudioRecord uses it
     * unless the intent sets recordTime or V5 support selects the 30 s value below.
     */
    private static final int AUDIO_RECORDING_TIMEOUT = 20 * 1000;

    private static final int AUDIO_RECORDING_TIMEOUT_FOR_V5 = 30 * 1000;

    /**
     * If no non-zero frame has arrived this many milliseconds after startTime, checkRecordTimeOut
     * ends recording early.
     */
    private static final int NO_RECORD_DATA_TIMEOUT = 3 * 1000;

    /**
     * Upper bound, in UTF-8 bytes (1 MiB), for text sent for recognition. Longer text is rejected
     * with an illegal-input error before any start callback fires.
     */
    private static final long TEXT_RECOGNIZE_LEN_LIMIT = 1048576L;

    /**
     * Largest 16-bit sample value; calculateVolume divides the summed power by it before taking
     * the logarithm.
     */
    private static final double MAX_INT = 32767.0;

    /**
     * Bytes read from the recorder per loop pass, which is 320 16-bit samples.
     */
    private static final int DATA_BUFFER_SIZE = 640;

    /**
     * Milliseconds the acquisition loop sleeps between reads.
     */
    private static final int ACQUISITION_GAP = 10;

    /**
     * Milliseconds fillLoginStatus waits for the background login query before leaving loginStatus
     * out.
     */
    private static final int GET_LOGINSTATUS_TIMEOUT = 5000;

    /**
     * Bit flags OR-ed into audioState; each marks one scenario that keeps audio running. They are
     * distinct bits, so adding them gives the same value as OR-ing them.
     */
    private static final int FLAG_IS_RECOGNIZING = 1 << 0;

    private static final int FLAG_IS_WAKEUP = 1 << 1;

    private static final int FLAG_IS_FULLDUPLEX = 1 << 2;

    private static final int FLAG_IS_COMMON_REJECTION = 1 << 3;

    /**
     * tryToStartRecording polls the recorder state every 20 ms for up to 10 retries, about 200 ms
     * in all, before giving up.
     */
    private static final int WAIT_RETRY_RECORD_PERIOD = 20;

    private static final int WAIT_RETRY_RECORD_TIMES = 10;

    private static final String NAMESPACE_SYSTEM = "System";

    private static final String NAME_CLIENT_CONTEXT = "ClientContext";

    private static final String NAME_ASR_SETTINGS_PARAMETER = "ASRSettingsParameter";

    /**
     * Multiplier in the formula 20 * log10(power / MAX_INT) used by calculateVolume.
     */
    private static final int MICRO_PA = 20;

    /**
     * Once speech checking has started, the engine is told of an energy timeout if no speech is
     * detected within this time.
     */
    private static final long NO_SPEECH_TIMEOUT = 2500L;

    /**
     * Delay between starting a normal recognition and starting speech checking.
     */
    private static final long SPEECH_CHECK_DELAY = 500L;

    /**
     * Handler message code that starts the blocking read loop on the acquisition thread.
     */
    private static final int AUDIO_ACQUISITION_START = 1;

    /**
     * Marks that no volume has been computed yet, so the first real value always differs from it
     * and gets logged.
     */
    private static final int INVALID_VOLUME = -1;

    private String tag = "AudioAcquisitionImpl";

    /**
     * Frames captured while full duplex or common rejection holds the audio but recognition is
     * off; they are replayed into recognition on its next start. Holds 100 frames and is cleared
     * on start unless continueFrontVad is set.
     */
    private FixedLinkedBlockingDeque<AudioDataMessage> processCacheAudioDataQueue =
            new FixedLinkedBlockingDeque<>(100);

    /**
     * Holds the latest frames seen during full-duplex recognition. They are drained once into
     * recognition at the start of the next full-duplex turn by handleVadCachedIfNeeded.
     */
    private FixedLinkedBlockingDeque<AudioDataMessage> instantCacheAudioDataQueue =
            new FixedLinkedBlockingDeque<>(5);

    /**
     * Session of the latest start call. The read loop compares its interaction id with the one the
     * loop was started for, and result and error callbacks report against it.
     */
    private volatile Session currentSession;

    /**
     * Elapsed-realtime start of the current recording; both limits in checkRecordTimeOut are
     * measured from it.
     */
    private volatile long startTime;

    /**
     * Overall recording limit for the current turn, set anew by each startAudioRecord.
     */
    private int recordTimeoutTime = AUDIO_RECORDING_TIMEOUT;

    /**
     * Frames accepted by handleRecordData but not yet delivered because the recognize engine was
     * not initialized. They are flushed in arrival order once it is. The list may be filled on the
     * acquisition thread while resetAudioState clears it from another call.
     */
    private final List<AudioDataMessage> cacheAudioLists = new CopyOnWriteArrayList<>();

    /**
     * Default callback that only logs errors; init replaces it with the caller's callback.
     */
    private DataAcquisitionInterface.CallBack acquisitionCallback = new DataAcquisitionCallBackImpl();

    /**
     * True while audio is being captured, by the hardware recorder or by the app. The read loop
     * runs only while it stays true, so clearing it ends the loop.
     */
    private volatile boolean isRecording;

    // A flag used to determine whether record state of recognize is successfully set.
    private volatile boolean isRecognizeRecording;

    /**
     * Whether any non-zero frame has arrived this turn; reset in startAudioRecord and used for the
     * no-data timeout.
     */
    private volatile boolean hasRecordData = false;

    /**
     * Set per turn from the intent's self_record extra; it selects the external start, stop and
     * cancel paths that ask the app instead of driving the recorder.
     */
    private boolean isAppRecord;  // APP自己录音,不通过云端通知录音

    /**
     * Set from wakeup_self_record in startByWakeUp; makes stopByWakeUp ask the app to stop instead
     * of stopping the recorder.
     */
    private boolean isAppSelfWakeupRecord;  // APP自己唤醒录音的标记

    private AudioRecordManager audioRecordImpl;

    private HandlerThread audioAcquisitionThread = null;

    private Handler audioAcquisitionHandler;

    /**
     * Ensures the instant cache is replayed only once per full-duplex start; reset by
     * startByFullduplex and startAudioRecord.
     */
    private volatile boolean hasReadInstantCached;

    /**
     * Receives each frame's volume from handleRecordData and fires the speech or timeout listeners
     * set in speechCheckStart and fullDuplexSpeechCheckStart.
     */
    private SpeechCheck speechCheck = new SpeechCheck();

    /**
     * Delays the start of speech checking in speechCheckStart; cancelled together with the speech
     * check.
     */
    private CountDown countDown = new CountDown();

    /**
     * Last computed volume, so calculateVolume logs only when the value changes.
     */
    private int lastVolume = INVALID_VOLUME;

    // defines state of each audio scenario.
    // This SPI is a single routine interface.
    // Different audio states may exist. Therefore, a flag must be set to indicate whether an audio stop call succeeded.
    // bit 0: noTtsRecognize scenario
    // bit 1: wakeup scenario
    // bit 2: fullDuplex scenario
    // bit 3: common rejection scenario
    private int audioState = 0;

    /**
     * Creates the data acquisition module.
     *
     * @param logType suffix appended to the log tag
     */
    public AudioAcquisitionImpl(String logType) {
        // Each instance logs under its own suffixed tag.
        tag += "_" + logType;
        audioRecordImpl = new AudioRecordManager();
        // 录音线程
        audioAcquisitionThread = new HandlerThread("AcquisitionThread");
        audioAcquisitionThread.start();
        // getLooper blocks until the thread has prepared its looper. If it returns null no handler
        // exists, and startRecord then starts the recorder but posts no read loop.
        Looper looper = audioAcquisitionThread.getLooper();
        if (looper == null) {
            KitLog.error(tag, "Get looper returns null while init");
        } else {
            audioAcquisitionHandler = new AudioAcquisitionHandler(looper);
        }
    }

    @Override
    public void init(CallBack acquisitionCallback) {
        // A null callback is ignored, so the default stays and every later callback only logs an
        // error.
        if (acquisitionCallback == null) {
            KitLog.error(tag, "acquisitionCallback is null");
            return;
        }
        this.acquisitionCallback = acquisitionCallback;
        // Without RECORD_AUDIO the recorder manager is not initialised here; startRecord checks
        // the permission again and reports ACQUISITION_NO_PERMISSION.
        if (checkRecordAudioPermission()) {
            audioRecordImpl.init(IAssistantConfig.getInstance().getAppContext());
        }
    }

    @Override
    public void release() {
        KitLog.debug(tag, "release");
        audioRecordImpl.release();
        // Clearing isRecording lets a running read loop exit at its next check. Afterwards the
        // handler is gone, so later startRecord calls post no loop.
        isRecording = false;
        isRecognizeRecording = false;
        audioState = 0;
        FullDuplexUiStateUtil.setIsAudioRecording(false);
        processCacheAudioDataQueue.clear();
        instantCacheAudioDataQueue.clear();
        if (audioAcquisitionHandler != null) {
            // Drops queued start messages; a loop already running ends only through isRecording.
            audioAcquisitionHandler.removeCallbacksAndMessages(null);
            audioAcquisitionHandler = null;
        }
        if (audioAcquisitionThread != null) {
            audioAcquisitionThread.quit();
            audioAcquisitionThread = null;
        }
        resetAudioState();
    }

    @Override
    public void stopByWakeUp(AssistantMessage<?> msg) {
        KitLog.debug(tag, "freeWakeUp stop acquisition begin");
        // For app self-record wakeup only the wakeup bit is cleared, and the app is told to stop
        // only when no other scenario still holds the audio. For example, state 3 (wakeup plus
        // recognizing) becomes 1 and recording goes on.
        if (isAppSelfWakeupRecord) {
            audioState &= (~FLAG_IS_WAKEUP);
            KitLog.debug(tag, "stopByWakeUp state = {}", audioState);
            if (audioState == 0) {
                isRecording = false;
                acquisitionCallback.stopFreeWakeupRecord(msg.getHeader());
            }
        } else {
            // The recorder path uses the shared helper, which clears the bit and stops the
            // hardware once the mask is zero.
            stopAudioIfNeeded(FLAG_IS_WAKEUP);
        }
    }

    @Override
    public void writeAudio(AssistantMessage<?> msg) {
        if (msg == null) {
            return;
        }
        // Frames pushed by the app when it records itself. Pending cached frames are replayed
        // first so they reach recognition before this frame.
        handleVadCachedIfNeeded();
        handleProcessCachedIfNeeded();
        // A missing body becomes an empty array, which is only logged as a zero-length read.
        byte[] buffer = msg.getBody(byte[].class).orElse(new byte[0]);
        AudioDataMessage audioMessage = new AudioDataMessage();
        int readCount = buffer.length;
        audioMessage.setBuffers(buffer);
        audioMessage.setSize(readCount);
        if (readCount < 0) {
            KitLog.error(tag, "onRecordError error : " + readCount);
        } else if (readCount > 0) {
            // Frames are routed by priority: recognizing first, then full duplex, then common
            // rejection. Wakeup frames are not handled here, and the handlers' return values are
            // not used, so a timeout only reports an error.
            handleInstantCachedIfNeeded(audioMessage);
            if ((audioState & FLAG_IS_RECOGNIZING) != 0) {
                handleRecordData(audioMessage);
            } else if ((audioState & FLAG_IS_FULLDUPLEX) != 0) {
                handleRecordDataToCache(audioMessage);
            } else if ((audioState & FLAG_IS_COMMON_REJECTION) != 0) {
                handleRecordDataToCache(audioMessage);
            } else {
                KitLog.debug(tag, "ERROR, audioState:" + audioState);
            }
        } else {
            KitLog.debug(tag, "readRecordData read 0 count");
        }
    }

    /**
     * Derives the bits a recognition start adds to audioState from the message session. Full
     * duplex takes precedence over common-rejection mode, and a null message or header yields
     * plain recognizing.
     */
    private int judgeRecordState(AssistantMessage<?> msg) {
        boolean isFull = Optional.ofNullable(msg)
                .map(AssistantMessage::getHeader)
                .map(Session::isFullDuplexMode)
                .orElse(false);
        // Common-rejection mode is looked up by session id, interaction id and agent id.
        boolean isCommonRejection = Optional.ofNullable(msg)
                .map(AssistantMessage::getHeader)
                .map(m -> InteractionIdInfo.build(m.getSessionId(),
                        m.getInteractionId(), m.getAgentId()))
                .map(info -> CommonRejection.Helper.stateManager().isCommonRejectionMode(info))
                .orElse(false);
        // In fullDuplex scenario, audioState is 5, in commonRejection scenario, audioState is 9.
        return isFull ? FLAG_IS_FULLDUPLEX | FLAG_IS_RECOGNIZING :
                isCommonRejection ? FLAG_IS_COMMON_REJECTION | FLAG_IS_RECOGNIZING
                        : FLAG_IS_RECOGNIZING;
    }

    @Override
    public void start(AssistantMessage<?> msg) {
        KitLog.debug(tag, "start acquisition begin");
        if (msg == null) {
            return;
        }
        // Non-full-duplex starts discard leftover frames and cancel speech checking; full duplex
        // keeps them, so audio captured between turns survives.
        if (msg.getHeader() != null
                && !msg.getHeader().isFullDuplexMode()) {
            resetAudioState();
        }
        currentSession = msg.getHeader();
        if (msg.getBody() instanceof Intent) {
            OperationReportUtils.getInstance().getOperationNluIntentionCollect().reset();
            final Intent directiveIntent = (Intent) msg.getBody();
            // A present but non-JSON client_context fails the start with error code 2 before any
            // recognize parameter is touched. An absent one passes.
            if (directiveIntent.hasExtra("client_context")
                    && !GsonUtils.isJsonValid(
                            SecureIntentUtil.getSecureIntentString(directiveIntent, "client_context"))) {
                ErrorInfo errorInfo = new ErrorInfo(2,
                        "invalid input parameter.");
                acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_ILLEGAL_INPUT, errorInfo);
                KitLog.error(tag, "invalid input parameter: EXT_VOICE_CONTEXT");
                return;
            }
            // Clears context left by the previous turn, so startRecognize sets client_context,
            // app_context and dataType afresh.
            removeVoiceKitSdkContext();
            // The accent defaults to mandarin when the SDK context has none.
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setSpeechAccent(
                    VoiceKitSdkContext.getInstance().get("speechAccent", String.class).orElse("mandarin"));
            startRecognize(msg, directiveIntent);
        } else {
            KitLog.warn(tag, "error msg body is not intent " + msg.getType() + " msgName->" + MessageSparse.getName(msg.getType()));
        }
    }

    @Override
    public void startByWakeUp(AssistantMessage<?> msg) {
        KitLog.debug(tag, "WakeUp start acquisition begin");
        if (msg == null) {
            KitLog.warn(tag, "startByWakeUp msg is null");
            return;
        }
        currentSession = msg.getHeader();
        if (msg.getBody() instanceof Intent) {
            // The wakeup_self_record extra (default false) chooses between app-driven and
            // recorder-driven wakeup capture.
            isAppSelfWakeupRecord = SecureIntentUtil.getSecureIntentBoolean((Intent) msg.getBody(),
                    "wakeup_self_record", false);
            KitLog.debug(tag, "isAppSelfWakeupRecord: {}", isAppSelfWakeupRecord);
            if (isAppSelfWakeupRecord) {
                // App path: no recorder is touched. The bit and isRecording mark the audio as
                // active, and the app is told to start.
                audioState |= FLAG_IS_WAKEUP;
                KitLog.debug(tag, "startByWakeUp state = {}", audioState);
                isRecording = true;
                acquisitionCallback.startFreeWakeupRecord(msg.getHeader());
            } else {
                startAudioIfNeeded(FLAG_IS_WAKEUP, msg);
            }
        }
    }

    @Override
    public void startByFullduplex(AssistantMessage<?> msg) {
        KitLog.debug(tag, "final Asr start acquisition begin");
        if (msg == null || msg.getHeader() == null) {
            return;
        }
        KitLog.debug(tag, "sendFullDuplexAudioEvent, lastAsr send audio event audioStreamId = {}",
                msg.getHeader().getAudioStreamId());
        currentSession = msg.getHeader();
        // The full-duplex audio event is sent before recording starts. hasReadInstantCached is
        // reset so the instant cache is replayed on the first frame of this turn.
        ModuleInstanceFactory.Ability.recognize().sendFullDuplexAudioEvent(msg.getHeader());
        hasReadInstantCached = false;
        boolean isStartSuccess = true;
        // With app recording the bits are only set and the start counts as success. Otherwise the
        // recorder is started, which returns true at once if it is already running.
        if (!isAppRecord) {
            isStartSuccess = startAudioIfNeeded(FLAG_IS_RECOGNIZING | FLAG_IS_FULLDUPLEX, msg);
        } else {
            audioState |= (FLAG_IS_RECOGNIZING | FLAG_IS_FULLDUPLEX);
        }

        // support voiceEnergyStart Event detect.
        if (IAssistantConfig.getInstance().sdkConfig().isNeedVolumeCallback() &&
                VoiceKitSdkContext.getInstance().getRecognizeContext(
                        "cloudBusinessRespTimeout", Integer.class).isPresent()) {
            resetFullDuplexAudioState();
            fullDuplexSpeechCheckStart(msg.getHeader());
        }
        OperationReportUtils.getInstance().getIntentionExecuteRecord().setStartTime(
                String.valueOf(System.currentTimeMillis()));
        AssistantMessage<Boolean> startMessage = AssistantMessage
                .builder(Boolean.TRUE, msg.getHeader()).build();
        // onStart is sent even when starting failed, with isStartSuccess false.
        acquisitionCallback.onStart(startMessage, isStartSuccess);
    }

    @Override
    public void stopByFullduplex(AssistantMessage<?> msg) {
        KitLog.debug(tag, "vad stop acquisition begin");
        if (msg == null) {
            return;
        }
        // Delegates to stop, which takes the app path or the inner path according to isAppRecord.
        stop(msg.getHeader());
    }

    @Override
    public void updateVoiceContext(AssistantMessage<?> msg) {
        // The body is passed as its String.valueOf text, so a null body becomes the string "null".
        ModuleInstanceFactory.Ability.recognize().updateVoiceContext(msg.getHeader(),
            String.valueOf(msg.getBody()));
    }

    @Override
    public void resendNlu(AssistantMessage<?> msg) {
        ModuleInstanceFactory.Ability.recognize().resendNlu(msg.getHeader(),
            String.valueOf(msg.getBody()));
    }

    @Override
    public void restartVolumeDetection(AssistantMessage<?> msg) {
        KitLog.info(tag, "restartVolumeDetection");
        // Only a message for the current session id and interaction id restarts the speech check.
        // A null message or no current session is ignored.
        if (msg == null || currentSession == null || !TextUtils.equals(
                msg.getHeader().getSessionId(), currentSession.getSessionId())
                || msg.getHeader().getInteractionId() != currentSession.getInteractionId()) {
            return;
        }
        KitLog.info(tag, "restartVolumeDetection speechCheck restart");
        speechCheck.start();
    }

    @Override
    public void cancelDataAcquisition(AssistantMessage<?> msg, boolean isPostVoiceEvent) {
        // When ext_stop_type is missing or equals stopThisTurn and the engine is initialised, a
        // CancelRecognize event carrying the interaction id is sent first. Recognition is
        // cancelled and local capture cancelled in every case.
        msg.getBody(Intent.class).ifPresent(intent -> {
            if (TextUtils.equals(Optional.ofNullable(
                    SecureIntentUtil.getSecureIntentString(intent, "ext_stop_type"))
                        .orElse("stopThisTurn"),
                    "stopThisTurn")
                    && ModuleInstanceFactory.Ability.recognize().isInitEngineFinished()) {
                ModuleInstanceFactory.Ability.recognize().updateVoiceEvent(
                        msg.getHeader(), GsonUtils.toJson(
                                getVoiceEventForCancelRecognize(msg.getHeader())));
            }
        });
        ModuleInstanceFactory.Ability.recognize().cancelRecognize(msg.getHeader());
        cancel(msg.getHeader(), isPostVoiceEvent);
    }

    @Override
    public void stopDataAcquisition(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(tag, "stopDataAcquisition msg is null");
            return;
        }
        // stop returns false when recognition recording was already off. Only when it was on, and
        // only for that one message type, is recognition also stopped in the engine.
        boolean isRecordStop = stop(msg.getHeader());
        if (isRecordStop) {
            if (msg.getType() == 108004) {
                ModuleInstanceFactory.Ability.recognize().stopRecognize(msg.getHeader());
            }
        } else {
            KitLog.info(tag, "stopDataAcquisition recording is already stopped");
        }
    }

    @Override
    public void stopDataAcquisitionByVad(AssistantMessage<?> msg) {
        if (msg == null) {
            KitLog.warn(tag, "stopDataAcquisitionByVad msg is null");
            return;
        }
        // Local capture stops first; then the engine is always told to stop recognition, whether
        // or not recording was active.
        stopByFullduplex(msg);
        ModuleInstanceFactory.Ability.recognize().stopRecognize(msg.getHeader());
    }

    @Override
    public void stopSpeechCheck() {
        KitLog.debug(tag, "stopSpeechCheck");
        cancelSpeechCheck();
    }

    @Override
    public void judgeUpdateInteractionId(AssistantMessage<?> msg) {
        if (msg == null || msg.getHeader() == null) {
            return;
        }
        KitLog.debug(tag, "judgeUpdateInteractionId, agentId: " + msg.getHeader().getAgentId());
        // The flag is false only for full-duplex audio recognition with recording active. Every
        // other case, including text or dataType requests, sets it true.
        Intent directiveIntent = msg.getBody(Intent.class).orElse(new Intent());
        if (isAudioFullDuplexRecognize(msg.getHeader(), directiveIntent) && isRecognizeRecording) {
            directiveIntent.putExtra("fullduplex_need_update_id", false);
        } else {
            directiveIntent.putExtra("fullduplex_need_update_id", true);
        }
        acquisitionCallback.onJudgeUpdateIdResult(msg);
    }

    /**
     * Full reset between turns: drops frames waiting for engine init, stops speech checking and
     * forgets the last volume.
     */
    private void resetAudioState() {
        cacheAudioLists.clear();
        cancelSpeechCheck();
        lastVolume = INVALID_VOLUME;
    }

    /**
     * Same as resetAudioState but keeps the frames waiting in cacheAudioLists, so a full-duplex
     * turn does not lose audio already captured.
     */
    private void resetFullDuplexAudioState() {
        cancelSpeechCheck();
        lastVolume = INVALID_VOLUME;
    }

    /**
     * Starts energy detection with no timeout: the engine hears only about detected speech.
     */
    private void fullDuplexSpeechCheckStart(Session session) {
        if (speechCheck == null) {
            return;
        }

        KitLog.info(tag, "fullDuplexSpeechCheckStart: start, session =" + session.getSecureInfo());
        // start to detect energy.
        speechCheck.start();
        speechCheck.setSpeechListener(() -> {
            KitLog.debug(tag, "fullDuplexSpeechCheckStart: speech start");
            ModuleInstanceFactory.Ability.recognize().onEnergyDetected(session);
        });
    }

    /**
     * Normal recognition: after SPEECH_CHECK_DELAY the check starts with a NO_SPEECH_TIMEOUT
     * timer. The timeout callback reports onEnergyDetectTimeout and the listener reports
     * onEnergyDetected, both for the session given here.
     */
    private void speechCheckStart(Session session) {
        if (countDown == null) {
            return;
        }

        countDown.start2(() -> {
            if (speechCheck == null) {
                return;
            }

            KitLog.info(tag, "speechCheck: start");
            speechCheck.startWithTimeout(() -> {
                KitLog.debug(tag, "speechCheck: speech timeout");
                ModuleInstanceFactory.Ability.recognize().onEnergyDetectTimeout(session);
            }, NO_SPEECH_TIMEOUT);
            speechCheck.setSpeechListener(() -> {
                KitLog.debug(tag, "speechCheck: speech start");
                ModuleInstanceFactory.Ability.recognize().onEnergyDetected(session);
            });
        }, SPEECH_CHECK_DELAY);
    }

    /**
     * Cancels a pending delayed start as well as a running check.
     */
    private void cancelSpeechCheck() {
        KitLog.debug(tag, "speechCheck: cancel");
        if (countDown != null) {
            countDown.cancel();
        }
        if (speechCheck != null) {
            speechCheck.reset();
        }
    }

    /**
     * Records the VAD end time for the rejection calculator only when the session is in
     * common-rejection mode; a null session is looked up with null id info.
     */
    private void setVadEndTimestampIfCommonRejection(Session session) {
        InteractionIdInfo interactionIdInfo = Optional.ofNullable(session)
                .map(m -> InteractionIdInfo.build(session.getSessionId(),
                        session.getInteractionId(), session.getAgentId()))
                .orElse(null);
        if (CommonRejection.Helper.stateManager().isCommonRejectionMode(interactionIdInfo)) {
            CommonRejection.Helper.calculator().setVadEndTimestamp(System.currentTimeMillis());
        }
    }

    @Override
    public boolean stop(Session session) {
        // Leftover frames and speech checking are cleared before either stop path runs.
        resetAudioState();
        setVadEndTimestampIfCommonRejection(session);
        // isAppRecord holds the value set by the most recent startAudioRecord.
        return isAppRecord ? externalStop(session) : innerStop(session);
    }

    private boolean startAudioIfNeeded(int flag, AssistantMessage<?> msg) {
        // Adds the scenario bit and starts the recorder; with a non-zero flag the state check
        // always passes. startRecord returns true without a new loop when capture is already
        // running, for example when wakeup holds the recorder as recognition starts. A null
        // message yields false.
        audioState |= flag;
        KitLog.debug(tag, "startAudioIfNeeded state = {} ,flag = {}", audioState, flag);
        if (audioState != 0) {
            return Optional.ofNullable(msg)
                    .map(assistantMessage -> startRecord(assistantMessage.getHeader()))
                    .orElse(false);
        }
        return true;
    }

    private void saveContextIfNeeded(AssistantMessage<?> msg) {
        // Only full-duplex sessions save their current context.
        Optional.ofNullable(msg)
                .map(AssistantMessage::getHeader)
                .filter(Session::isFullDuplexMode)
                .ifPresent(header -> ModuleInstanceFactory.Ability.recognize().saveFullDuplexCurrentContext(header));
    }

    private void stopAudioIfNeeded(int flag) {
        // Removes the given bits; the recorder stops only when no scenario is left. For example,
        // state 5 (full duplex plus recognizing) minus recognizing leaves 4, and capture continues
        // to feed the process cache.
        audioState &= (~flag);
        KitLog.debug(tag, "stopAudioIfNeeded state = {} ,flag = {}", audioState, flag);
        if (audioState == 0) {
            stopRecord();
        }
    }

    private void stopRecognizeRecord(Session session) {
        KitLog.debug(tag, "stopRecognizeRecord audioState: " + audioState);
        // Recognition is reported as ended only when no bits other than recognizing and common
        // rejection remain. After innerStop clears bit 1, state 8 passes (8 & ~9 = 0), but
        // full-duplex state 4 does not, so the recording-active state stays on.
        if ((audioState & (~(FLAG_IS_RECOGNIZING | FLAG_IS_COMMON_REJECTION))) == 0) {
            isRecognizeRecording = false;
            if (isAppRecord) {
                acquisitionCallback.stopRecord(session);
            } else {
                // Recorder path: the AEC turned on in startRecognize is turned off again and the
                // end of recording is reported.
                AecStateUtil.tryUpdateAecState(false);
                acquisitionCallback.onRecordEnd(session);
            }
            FullDuplexUiStateUtil.setIsAudioRecording(false);
        }
    }

    private void startNluDataProcess(Intent intent, AssistantMessage<?> msg) {
        // NLU data: start, stop and result callbacks fire back to back with no recording; start
        // carries TRUE.
        AssistantMessage<Boolean> startMessage = AssistantMessage
                .builder(Boolean.TRUE, msg.getHeader()).build();
        acquisitionCallback.onStart(startMessage, true);
        acquisitionCallback.onStop(msg.getHeader(), true);
        acquisitionCallback.onNluResult(msg.getHeader(), intent);
    }

    private void startTextProcess(Intent intent, AssistantMessage<?> msg) {
        SecureIntentUtil.getSecureIntentBoolean(intent, "autoModeRetry", false);
        // Text input: start carries FALSE, unlike the other non-audio paths. The full-duplex
        // context is saved before onResult delivers the intent.
        AssistantMessage<Boolean> startMessage = AssistantMessage.builder(Boolean.FALSE, msg.getHeader()).build();
        acquisitionCallback.onStart(startMessage, true);
        acquisitionCallback.onStop(msg.getHeader(), true);
        saveContextIfNeeded(msg);
        acquisitionCallback.onResult(msg.getHeader(), intent);
    }

    private void startDmDataProcess(Intent intent, VoiceKitMessage voiceKitMessage) {
        // Dialog-manager data gets a fresh session named dialogResult, which replaces the one
        // parsed from the directive and is passed to all three callbacks.
        Session dmSession = CommonDataUtil.getSessionInstanceWithInitialData();
        dmSession.setMessageName("dialogResult");
        voiceKitMessage.setSession(dmSession);
        AssistantMessage<Boolean> startMessage = AssistantMessage.
                builder(Boolean.TRUE, voiceKitMessage.getSession()).build();
        acquisitionCallback.onStart(startMessage, true);
        acquisitionCallback.onStop(voiceKitMessage.getSession(), true);
        acquisitionCallback.onDmResult(intent, voiceKitMessage);
    }

    private void startAudioProcess(Intent intent, AssistantMessage<?> msg) {
        Session session = msg.getHeader();
        // A full-duplex turn that is already recording only refreshes client_context and sends a
        // new recognize event; no new recording starts and no onStart is sent.
        if (session.isFullDuplexMode() && isRecognizeRecording) {
            KitLog.debug(tag, "startAudioProcess, post audioStreamId={}",
                    msg.getHeader().getAudioStreamId());
            String clientContext = fillRecognizeContextString(intent, msg.getHeader());
            VoiceKitSdkContext.getInstance().setRecognizeParam(
                    "client_context", clientContext);
            ModuleInstanceFactory.Ability.recognize().sendFullDuplexRecognizeEvent(msg.getHeader(), intent);
            return;
        }

        boolean isStartSuccess = startAudioRecord(intent, msg);
        // 插入一个业务埋点
        if (isStartSuccess) {
            // The report start time is taken only when the recorder, or the app, started.
            OperationReportUtils.getInstance().reportStartRecord();
            OperationReportUtils.getInstance().getIntentionExecuteRecord().setStartTime(
                    String.valueOf(System.currentTimeMillis()));
        }

        // Full-duplex order: audio event, optional energy check, stream body event, onStart, then
        // the recognize event with a freshly built client context.
        if (session.isFullDuplexMode()) {
            FullDuplexUiStateUtil.setIsAudioRecording(isStartSuccess);
            KitLog.debug(tag, "startAudioProcess, start audio and post audioStreamId={}",
                    session.getAudioStreamId());
            // send audio start event
            currentSession = msg.getHeader();
            ModuleInstanceFactory.Ability.recognize().sendFullDuplexAudioEvent(session);
            if (IAssistantConfig.getInstance().sdkConfig().isNeedVolumeCallback() && VoiceKitSdkContext.getInstance().
                    getRecognizeContext("cloudBusinessRespTimeout", Integer.class).isPresent()) {
                resetFullDuplexAudioState();
                fullDuplexSpeechCheckStart(msg.getHeader());
            }
            ModuleInstanceFactory.Ability.recognize().sendFullDuplexStreamRequestBodyEvent(msg.getHeader(), intent);
            AssistantMessage<Boolean> startMessage = AssistantMessage
                    .builder(Boolean.TRUE, msg.getHeader()).build();
            acquisitionCallback.onStart(startMessage, isStartSuccess);
            String clientContext = fillRecognizeContextString(intent, msg.getHeader());
            VoiceKitSdkContext.getInstance().setRecognizeParam(
                    "client_context", clientContext);
            ModuleInstanceFactory.Ability.recognize().sendFullDuplexRecognizeEvent(msg.getHeader(), intent);
        } else {
            // Normal recognition: the engine starts before speech checking and before onStart.
            ModuleInstanceFactory.Ability.recognize().startRecognize(msg.getHeader(), intent);
            if (IAssistantConfig.getInstance().sdkConfig().isNeedVolumeCallback()) {
                speechCheckStart(msg.getHeader());
            }
            AssistantMessage<Boolean> startMessage = AssistantMessage
                    .builder(Boolean.TRUE, msg.getHeader()).build();
            acquisitionCallback.onStart(startMessage, isStartSuccess);
        }
    }

    private boolean isNeedTurnOnAec(Intent intent, Session session) {
        // Decision order: app self-record never gets AEC; full duplex, common rejection and
        // interrupt requests always do. Otherwise the isOpenAsrAec flag in the ClientContext
        // payload decides, and it is false if client_context is empty or the flag is absent.
        if (intent != null && SecureIntentUtil.getSecureIntentBoolean(intent,
                "self_record", false)) {
            return false;
        }
        if (session != null && session.isFullDuplexMode()) {
            return true;
        }
        if (session != null && CommonRejection.Helper.stateManager().isCommonRejectionMode(
                InteractionIdInfo.build(session.getSessionId(), session.getInteractionId(),
                        session.getAgentId()))) {
            return true;
        }
        if (intent.hasExtra("interruptInfo")) {
            return true;
        }
        if (TextUtils.isEmpty(SecureIntentUtil.getSecureIntentString(intent,
                "client_context"))) {
            KitLog.info(tag, "[aec feature]EXT_VOICE_CONTEXT is empty");
            return false;
        }
        return Optional.ofNullable(extractClientContextPayload(
                        GsonUtils.toBean(SecureIntentUtil.getSecureIntentString(intent,
                                "client_context"), RecognizeContext.class)))
                .map(Payload::getJsonObject)
                .map(jo -> jo.get("isOpenAsrAec"))
                .map(JsonElement::getAsBoolean)
                .orElse(false);
    }

    private boolean startAudioRecord(Intent intent, AssistantMessage<?> msg) {
        // self_record decides for this whole turn whether start, stop and cancel drive the
        // recorder or ask the app.
        isAppRecord = SecureIntentUtil.getSecureIntentBoolean(intent,
                "self_record", false);
        // A recordTime extra takes precedence; otherwise 30000 ms with V5 support, else 20000 ms.
        recordTimeoutTime = SecureIntentUtil.getSecureIntentInt(intent,
                "recordTime",
                IAssistantConfig.getInstance().sdkConfig().isSupportV5() ? AUDIO_RECORDING_TIMEOUT_FOR_V5
                        : AUDIO_RECORDING_TIMEOUT);
        boolean isContinueFrontVad = SecureIntentUtil.getSecureIntentBoolean(intent,
                "continueFrontVad", false);
        KitLog.info(tag, "continueFrontVad is " + isContinueFrontVad);
        // Without continueFrontVad, audio buffered between turns is discarded; with it the buffer
        // is kept and replayed.
        if (!isContinueFrontVad) {
            processCacheAudioDataQueue.clear();
        }
        // The record type counts as common rejection only for a continued front VAD in
        // common-rejection mode.
        reportStartAudioRecord(
                SecureIntentUtil.getSecureIntentString(intent, "recordType"),
                isContinueFrontVad && CommonRejection.Helper.stateManager().isCommonRejectionMode(InteractionIdInfo.build(msg)));
        KitLog.info(tag, "isAppRecord is " + isAppRecord);
        // 重置录音状态
        hasRecordData = false;
        hasReadInstantCached = false;

        // recordState is 1, 5 or 9, as computed by judgeRecordState.
        int recordState = judgeRecordState(msg);
        // The previous flag tells a fresh start, which calls onRecordStart or the app's
        // startRecord, from a continuation, which only restarts the timeout clock.
        boolean currentRecognizeState = isRecognizeRecording;
        KitLog.info(tag, "startAudioRecord recordState=" + recordState);

        boolean isStartSuccess = true;
        if (!isAppRecord) {
            isStartSuccess = startAudioIfNeeded(recordState, msg);
            if (isStartSuccess) {
                isRecognizeRecording = true;
                if (!currentRecognizeState) {
                    acquisitionCallback.onRecordStart(msg.getHeader());
                } else {
                    startTime = SystemClock.elapsedRealtime();
                }
            }
        } else {
            // App recording: the app is asked to start only on a fresh start. The bits and flags
            // are set in either case and the timeout clock restarts.
            if (!currentRecognizeState) {
                acquisitionCallback.startRecord(msg.getHeader());
            }
            audioState |= recordState;
            isRecognizeRecording = true;
            isRecording = true;
            startTime = SystemClock.elapsedRealtime();
        }
        // Common-rejection turns record the VAD start time; setVadEndTimestampIfCommonRejection
        // records the matching end on stop.
        if (CommonRejection.Helper.stateManager().isCommonRejectionMode(InteractionIdInfo.build(msg))) {
            CommonRejection.Helper.calculator().setVadStartTimestamp(System.currentTimeMillis());
        }
        OperationReportUtils.getInstance().getOperationNluIntentionCollect()
                .setSpeechStartTime(System.currentTimeMillis());
        return isStartSuccess;
    }

    private void startRecognize(AssistantMessage<?> msg, Intent href) {
        String clientContext;
        // Stores the right client context in the recognize parameters, then dispatches by input
        // kind: COMMAND or SCENARIO data type, NLU data type, text, dialog-manager data, and
        // otherwise audio.
        boolean isFullDuplexAudioRecognize = isAudioFullDuplexRecognize(msg.getHeader(), href);
        // For full-duplex audio, app_context is the raw client context with only SVAD adjusted,
        // and the full context is built later in startAudioProcess. For V5 non-full-duplex, both
        // client_context and app_context get the fully built context. Other cases set only
        // client_context.
        if (isFullDuplexAudioRecognize || IAssistantConfig.getInstance().sdkConfig().isSupportV5()) {
            String extVoiceContext = SecureIntentUtil.getSecureIntentString(href, "client_context");
            clientContext = preprocessAsrContext(extVoiceContext);
            VoiceKitSdkContext.getInstance().setRecognizeParam(
                    "app_context", clientContext);
            if (!isFullDuplexAudioRecognize) {
                clientContext = fillRecognizeContextString(href, msg.getHeader());
                VoiceKitSdkContext.getInstance().setRecognizeParam(
                        "client_context", clientContext);
                VoiceKitSdkContext.getInstance().setRecognizeParam(
                        "app_context", clientContext);
            }
        } else {
            clientContext = fillRecognizeContextString(href, msg.getHeader());
            VoiceKitSdkContext.getInstance().setRecognizeParam(
                    "client_context", clientContext);
        }
        // speech accent
        if (href.hasExtra("speechAccent")) {
            VoiceKitSdkContext.getInstance().setRecognizeParam(
                    "speechAccent",
                    SecureIntentUtil.getSecureIntentString(href, "speechAccent"));
        }

        // The data type is stored even when it is null.
        cacheDataType(SecureIntentUtil.getSecureIntentString(href, "dataType"));
        // text reco和dm
        if (isCmdOrScenarioType(href)) {
            startTextProcess(href, msg);
        } else if (TextUtils.equals(SecureIntentUtil.getSecureIntentString(href, "dataType"),
                RecognizerIntent.NLU_DATA_TYPE)) {
            // NLU requests get the built context written back into the intent before the
            // callbacks.
            href.putExtra("client_context", clientContext);
            startNluDataProcess(href, msg);
        } else if (href.hasExtra("text")) {
            String text = SecureIntentUtil.getSecureIntentString(href, "text");
            if (text != null) {
                try {
                    // Length is measured in UTF-8 bytes. For example, 400,000 three-byte
                    // characters give 1,200,000 bytes, over the 1,048,576 limit. A null text skips
                    // the check and goes on as text.
                    if (text.getBytes("UTF-8").length > TEXT_RECOGNIZE_LEN_LIMIT) {
                        KitLog.warn(tag, "text is too long");
                        ErrorInfo errorInfo = new ErrorInfo(2,
                                "text is too long");
                        acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_ILLEGAL_INPUT, errorInfo);
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                    KitLog.error(tag, "UnsupportedEncodingException");
                }
            }
            startTextProcess(href, msg);
        } else if (href.hasExtra("dm_data_type")) {
            String directiveStr = SecureIntentUtil.getSecureIntentString(href, "dm_data_type");
            // The dm_data_type extra must parse as a VoiceKitMessage; otherwise the request is
            // dropped with only a log and no callback fires.
            VoiceKitMessage voiceKitMessage = GsonUtils.toBean(directiveStr, VoiceKitMessage.class);
            if (voiceKitMessage == null) {
                KitLog.warn(tag, "invalid directiveStr");
                return;
            }
            startDmDataProcess(href, voiceKitMessage);
        } else {
            boolean isNeedTurnOnAecState = isNeedTurnOnAec(href, Optional.ofNullable(msg)
                    .map(m -> m.getHeader()).orElse(null));
            if (isNeedTurnOnAecState) {
                // AEC is turned on before audio starts; stopRecognizeRecord or innerCancel turns
                // it off again.
                AecStateUtil.tryUpdateAecState(true);
            }
            startAudioProcess(href, msg);
            OperationReportUtils.getInstance().getOperationNluIntentionCollect().setReqType("voice");
        }
    }

    private void removeVoiceKitSdkContext() {
        VoiceKitSdkContext.getInstance().removeRecognizeContext("client_context");
        VoiceKitSdkContext.getInstance().removeRecognizeContext("app_context");
        VoiceKitSdkContext.getInstance().removeRecognizeContext("dataType");
    }

    private void cacheDataType(String dataType) {
        VoiceKitSdkContext.getInstance().setRecognizeParam("dataType", dataType);
    }

    private boolean isCmdOrScenarioType(Intent intent) {
        String dataType = SecureIntentUtil.getSecureIntentString(intent, "dataType");
        return TextUtils.equals(dataType, "COMMAND")
                || TextUtils.equals(dataType, "SCENARIO");
    }

    private boolean isAudioFullDuplexRecognize(Session session, Intent intent) {
        // Full-duplex audio means a full-duplex session whose intent carries neither text nor
        // dataType; null arguments mean no.
        if (intent == null || session == null) {
            return false;
        }
        return session.isFullDuplexMode() && !intent.hasExtra("text")
                && !intent.hasExtra("dataType");
    }

    private String preprocessAsrContext(String extVoiceContext) {
        // Parses the raw client context (an empty context if absent), applies only the SVAD rule
        // and serializes it again, without the device and session fields that
        // fillRecognizeContextString adds.
        KitLog.debug(tag, "preprocessAsrContext extVoiceContext is {}", extVoiceContext);
        RecognizeContext recognizeContext = Optional.ofNullable(extVoiceContext)
                .map(ev -> GsonUtils.toBean(ev, RecognizeContext.class))
                .orElse(new RecognizeContext());
        dealSvad(recognizeContext);
        String result = GsonUtils.toJson(recognizeContext);
        KitLog.debug(tag, "preprocessAsrContext recognizeContext is {}", result);
        return result;
    }

    private boolean checkRecordAudioPermission() {
        return IAssistantConfig.getInstance().getAppContext().checkSelfPermission(
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void cancel(Session session, boolean isPostVoiceEvent) {
        // cancel always ends with onCancel, even when recording was already off.
        resetAudioState();
        if (isAppRecord) {
            externalCancel(session);
        } else {
            innerCancel(session);
        }
        acquisitionCallback.onCancel(session, isPostVoiceEvent);
    }

    private boolean tryToStartRecording() {
        // Creates the recorder lazily, starts it and issues startRecording again while waiting for
        // RECORDSTATE_RECORDING, blocking the calling thread. An IllegalStateException from the
        // platform counts as failure.
        if (audioRecordImpl.getAudioRecord() == null) {
            audioRecordImpl.createAudioRecord();
        }
        try {
            AudioRecord audioRecorder = audioRecordImpl.getAudioRecord();
            if (audioRecorder == null) {
                KitLog.warn(tag, "audioRecorder is null");
                return false;
            }
            KitLog.info(tag, "tryToStartRecording start");
            audioRecordImpl.startRecording();
            int retry = 0;
            while (audioRecorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                // retry is checked before it increments, so at most 10 sleeps of 20 ms happen
                // before the timeout returns false.
                if (retry++ >= WAIT_RETRY_RECORD_TIMES) {
                    KitLog.error(tag, "tryToStartRecording: timeout");
                    return false;
                }
                SystemClock.sleep(WAIT_RETRY_RECORD_PERIOD);
                KitLog.debug(tag, "tryToStartRecording: {}", retry);
                audioRecordImpl.startRecording();
            }
            KitLog.info(tag, "tryToStartRecording end");
            return true;
        } catch (IllegalStateException e) {
            KitLog.error(tag, "startRecording IllegalStateException");
            return false;
        }
    }

    private boolean startRecord(Session session) {
        KitLog.info(tag, "start Recording begin");
        // Capture already running, for example for wakeup, counts as success. No second loop is
        // posted and startTime is not reset.
        if (isRecording) {
            KitLog.error(tag, "start already in recording");
            return isRecording;
        }
        // Permission and start failures reach onError with codes 4 and 18 and the current session.
        if (!checkRecordAudioPermission()) {
            KitLog.error(tag, "no record permission");
            ErrorInfo errorInfo = new ErrorInfo(4,
                    "no record permission");
            acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_NO_PERMISSION,
                    errorInfo);
            return false;
        }
        isRecording = tryToStartRecording();
        if (!isRecording) {
            KitLog.error(tag, "start record failed");
            ErrorInfo errorInfo = new ErrorInfo(
                    18, "start record failed");
            acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_ERROR, errorInfo);
            return false;
        }
        startTime = SystemClock.elapsedRealtime();
        if (audioAcquisitionHandler != null) {
            // The session travels with the message so the loop can stop when another interaction
            // becomes current.
            audioAcquisitionHandler.obtainMessage(AUDIO_ACQUISITION_START, session).sendToTarget();
        }
        KitLog.info(tag, "startRecording end");
        return isRecording;
    }

    private boolean innerStop(Session currentSession) {
        // Reports onStop(false) and returns false when recognition recording is off. Otherwise
        // onStop(true) comes before clearing the recognizing bit and reporting the end of
        // recording.
        if (!isRecognizeRecording) {
            KitLog.info(tag, "innerStop audio Recording has stopped.");
            acquisitionCallback.onStop(currentSession, false);
            return false;
        }
        KitLog.info(tag, "innerStop stop Recording start");
        acquisitionCallback.onStop(currentSession, true);
        stopAudioIfNeeded(FLAG_IS_RECOGNIZING);
        stopRecognizeRecord(currentSession);
        KitLog.debug(tag, "innerStop stop Recording end");
        return true;
    }

    private boolean externalStop(Session currentSession) {
        // App path mirrors innerStop but only clears the bit. isRecording drops, and end-of-record
        // reports go out, only when no scenario is left.
        if (isRecognizeRecording) {
            KitLog.info(tag, "externalStop stop Recording start");
            acquisitionCallback.onStop(currentSession, true);
            audioState &= (~FLAG_IS_RECOGNIZING);
            KitLog.debug(tag, "startAudioIfNeeded state = {}", audioState);
            stopRecognizeRecord(currentSession);
            if (audioState == 0) {
                isRecording = false;
                OperationReportUtils.getInstance().reportRecordTypeRecord();
                OperationReportUtils.getInstance().reportEndRecord();
            }
            return true;
        }
        KitLog.info(tag, "externalStop audio Recording has stopped.");
        acquisitionCallback.onStop(currentSession, false);
        return false;
    }

    private void innerCancel(Session currentSession) {
        // Unlike innerStop, cancel clears the recognizing, full-duplex and common-rejection bits
        // (1 + 4 + 8 = 13), so full duplex does not keep the recorder. It also drops both frame
        // queues and sends no onStop.
        if (!isRecognizeRecording) {
            KitLog.info(tag, "audio Recording has canceled.");
            return;
        }
        KitLog.info(tag, "cancel Recording start");
        isRecognizeRecording = false;
        stopAudioIfNeeded(FLAG_IS_RECOGNIZING + FLAG_IS_FULLDUPLEX + FLAG_IS_COMMON_REJECTION);
        AecStateUtil.tryUpdateAecState(false);
        FullDuplexUiStateUtil.setIsAudioRecording(false);
        acquisitionCallback.onRecordEnd(currentSession);
        processCacheAudioDataQueue.clear();
        instantCacheAudioDataQueue.clear();
        KitLog.debug(tag, "cancel Recording end");
    }

    private void externalCancel(Session currentSession) {
        // Does nothing when recognition recording is off. Otherwise it clears the same three bits,
        // asks the app to stop and clears both queues; isRecording stays true if wakeup still
        // holds the audio.
        if (isRecognizeRecording) {
            KitLog.debug(tag, "externalCancel before , audioState={}", audioState);
            audioState &= ~(FLAG_IS_FULLDUPLEX | FLAG_IS_COMMON_REJECTION | FLAG_IS_RECOGNIZING);
            isRecognizeRecording = false;
            if (audioState == 0) {
                isRecording = false;
            }
            acquisitionCallback.stopRecord(currentSession);
            FullDuplexUiStateUtil.setIsAudioRecording(false);
            processCacheAudioDataQueue.clear();
            instantCacheAudioDataQueue.clear();
            OperationReportUtils.getInstance().reportRecordTypeRecord();
            OperationReportUtils.getInstance().reportEndRecord();
        }
    }

    private void stopRecord() {
        // The end time goes to the interrupt slot when the current record type is INTERRUPT, else
        // to the normal slot. Then the reports go out and the recorder stops; clearing isRecording
        // ends the read loop at its next check.
        if (!RecordStartType.INTERRUPT.getType().equals(
                OperationReportUtils.getInstance().getRecordTypeRecord().getRecordType())) {
            OperationReportUtils.getInstance().getDelayTimeRecord().setRecordEndTime(System.currentTimeMillis());
        } else {
            OperationReportUtils.getInstance().getDelayTimeRecord().setInterruptRecordEndTime(System.currentTimeMillis());
        }
        OperationReportUtils.getInstance().reportRecordTypeRecord();
        OperationReportUtils.getInstance().reportEndRecord();
        isRecording = false;
        audioRecordImpl.stopRecording();
    }

    private void reportStartAudioRecord(String recordType, boolean isCommonRejection) {
        // Record type priority: common rejection, then the intent's recordType, then OTHER.
        if (isCommonRejection) {
            OperationReportUtils.getInstance().getRecordTypeRecord().setRecordType(RecordStartType.COMMON_REJECTION.getType());
        } else if (recordType != null) {
            OperationReportUtils.getInstance().getRecordTypeRecord().setRecordType(recordType);
            KitLog.debug(tag, "current record type is {}", recordType);
        } else {
            OperationReportUtils.getInstance().getRecordTypeRecord().setRecordType(RecordStartType.OTHER.getType());
        }

        // For every non-interrupt start the previous delay record is reported and reset. A
        // continued common-rejection turn dates its start from the last VAD end rather than from
        // now.
        if (!RecordStartType.INTERRUPT.getType().equals(recordType)) {
            OperationReportUtils.getInstance().reportDelayTimeRecord();
            OperationReportUtils.getInstance().getDelayTimeRecord().resetCache();
            OperationReportUtils.getInstance().getDelayTimeRecord().setInteraction(
                    String.valueOf(BusinessFlowId.getInstance().getInteractionId()))
                    .setRecordStartTime(isCommonRejection
                            ? CommonRejection.Helper.calculator().getVadEndTimestamp()
                            : System.currentTimeMillis());
        } else {
            OperationReportUtils.getInstance().getDelayTimeRecord().setInterruptRecordStartTime(System.currentTimeMillis());
        }
    }

    private boolean readRecordData() {
        // One loop pass: replay cached frames, read 640 bytes, route the frame. Returns false,
        // which ends the loop, on a negative read or when handleRecordData times out.
        handleVadCachedIfNeeded();
        handleProcessCachedIfNeeded();
        byte[] buffer = new byte[DATA_BUFFER_SIZE];
        int readCount = audioRecordImpl.read(buffer);
        AudioDataMessage audioMessage = new AudioDataMessage();
        audioMessage.setBuffers(buffer);
        audioMessage.setSize(readCount);
        // Negative counts are recorder errors, reported with code 3. Zero means nothing was read
        // this pass, and the loop continues.
        if (readCount < 0) {
            KitLog.error(tag, "onRecordError error : " + readCount);
            ErrorInfo errorInfo = new ErrorInfo(3,
                    "record read error");
            acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_ERROR, errorInfo);
            return false;
        } else if (readCount > 0) {
            handleInstantCachedIfNeeded(audioMessage);
            // Same priority as writeAudio, plus wakeup, which gets frames only when no
            // recognition, full-duplex or common-rejection bit is set.
            if ((audioState & FLAG_IS_RECOGNIZING) != 0) {
                return handleRecordData(audioMessage);
            } else if ((audioState & FLAG_IS_FULLDUPLEX) != 0) {
                return handleRecordDataToCache(audioMessage);
            } else if ((audioState & FLAG_IS_COMMON_REJECTION) != 0) {
                return handleRecordDataToCache(audioMessage);
            } else if ((audioState & FLAG_IS_WAKEUP) != 0) {
                return handleRecordDataToWakeup(audioMessage);
            } else {
                KitLog.debug(tag, "readRecordData ERROR");
            }
        } else {
            KitLog.debug(tag, "readRecordData read 0 count");
        }
        return true;
    }

    private boolean handleRecordData(AudioDataMessage audioMessage) {
        boolean needCacheData = true;
        // With zero filtering on, an all-zero frame is dropped and does not count as data, so a
        // stream of only zero frames hits the 3 s no-data timeout.
        if (IAssistantConfig.getInstance().sdkConfig().isFilterZeroData()
                && isZeroData(audioMessage.getBuffers())) {
            KitLog.info(tag, "zero data");
        } else {
            hasRecordData = true;
            int curVolume = calculateVolume(audioMessage.getBuffers());
            audioMessage.setVolume(curVolume);
            if (speechCheck != null) {
                speechCheck.onVolume(curVolume);
            }
            // add frame data to cache List
            cacheAudioLists.add(audioMessage);
        }
        // Timeouts are checked on every frame, dropped or not. On timeout the error goes out with
        // code 3, and false stops the loop, leaving cached frames undelivered.
        needCacheData = !checkRecordTimeOut(hasRecordData);
        if (!needCacheData) {
            ErrorInfo errorInfo = new ErrorInfo(3, "record timeout");
            acquisitionCallback.onError(currentSession, ErrorType.ACQUISITION_TIMEOUT, errorInfo);
            return needCacheData;
        }
        // Frames wait in cacheAudioLists until the engine is initialised; then all waiting frames
        // go out in order with the current frame.
        if (ModuleInstanceFactory.Ability.recognize().isInitEngineFinished()) {
            processRecordBuffData();
        }
        return needCacheData;
    }

    /**
     * An empty buffer counts as zero data.
     */
    private boolean isZeroData(byte[] buffer) {
        for (byte data : buffer) {
            if (data != 0) {
                return false;
            }
        }
        return true;
    }

    private void processRecordBuffData() {
        if (!cacheAudioLists.isEmpty()) {
            for (AudioDataMessage audioData : cacheAudioLists) {
                acquisitionCallback.onResult(currentSession, audioData);
            }
            cacheAudioLists.clear();
        }
    }

    private boolean handleRecordDataToCache(AudioDataMessage audioMessage) {
        // Frames captured between turns. Returns true so capture keeps running.
        if (IAssistantConfig.getInstance().sdkConfig().isFilterZeroData()
                && isZeroData(audioMessage.getBuffers())) {
            KitLog.info(tag, "handleRecordDataToCache zero data");
        } else {
            processCacheAudioDataQueue.offer(audioMessage);
        }
        return true;
    }

    private boolean handleRecordDataToWakeup(AudioDataMessage audioMessage) {
        // Wakeup frames never time out, and this path always returns true.
        boolean needCacheData = true;
        if (IAssistantConfig.getInstance().sdkConfig().isFilterZeroData()
                && isZeroData(audioMessage.getBuffers())) {
            KitLog.info(tag, "handleRecordDataToWakeup zero data");
        } else {
            // 语音唤醒接口,触发该接口不会停止录音
            acquisitionCallback.onWakeupResult(audioMessage);
        }
        return needCacheData;
    }

    /**
     * Volume on a 0..100 scale, computed as 20 * log10 of the summed squared samples relative to
     * MAX_INT. For 640 bytes of samples all 1000: 1,000,000 / 640 = 1562 per sample (integer
     * division), 320 * 1562 = 499,840, / 32767 ≈ 15.25, log10 ≈ 1.18, * 20 ≈ 23.
     */
    private int calculateVolume(byte[] buffer) {
        // With volume callbacks off, every frame reports volume 0 and nothing is computed.
        if (!IAssistantConfig.getInstance().sdkConfig().isNeedVolumeCallback()) {
            KitLog.debug(tag, "skip calculateVolume");
            return 0;
        }
        int energy = 0;
        if (buffer != null && buffer.length != 0) {
            short[] data = byteArray2ShortArray(buffer);
            // length is the byte count, twice the sample count, so each term is the squared sample
            // divided by 2N.
            int length = buffer.length;
            int total = 0;
            for (short value : data) {
                total += (value * value / length);
            }
            // A total of zero gives log10(0) = -infinity, which casts to the smallest int and is
            // clamped to 0, as are totals below MAX_INT.
            energy = (int) (MICRO_PA * Math.log10(total / MAX_INT));
            if (energy < 0) {
                energy = 0;
            } else if (energy > 100) {
                energy = 100;
            }
        } else {
            KitLog.error(tag, "buffer is empty");
            return 0;
        }
        if (energy != lastVolume) {
            lastVolume = energy;
            KitLog.debug(tag, "calculateVolume::{}", energy);
        }
        return energy;
    }

    private boolean checkRecordTimeOut(boolean hasData) {
        // Full-duplex recognition never times out here. Otherwise there are two limits from
        // startTime: 3000 ms without any real frame, or recordTimeoutTime overall. For example,
        // with a 20000 ms limit and data flowing, a frame at 20,001 ms times out.
        if ((audioState & FLAG_IS_FULLDUPLEX) != 0) {
            return false;
        }
        long currentTime = SystemClock.elapsedRealtime();
        if (!hasData && currentTime - startTime > NO_RECORD_DATA_TIMEOUT) {
            KitLog.warn(tag, "onRecordError error : no data time out.");
            return true;
        } else if (currentTime - startTime > recordTimeoutTime) {
            KitLog.warn(tag, "onRecordError AudioRecording 20s timeout");
            return true;
        }
        return false;
    }

    private void handleVadCachedIfNeeded() {
        // Runs only when full duplex and recognizing are both set, and only once per start. Frames
        // left in the instant queue from earlier are fed to recognition ahead of the new frame.
        if ((audioState & FLAG_IS_FULLDUPLEX) != 0 && (audioState & FLAG_IS_RECOGNIZING) != 0) {
            if (!hasReadInstantCached) {
                KitLog.info(tag, "handleInstantCachedIfNeeded size = " + instantCacheAudioDataQueue.size());
                while (!instantCacheAudioDataQueue.isEmpty()) {
                    AudioDataMessage audioMessage = instantCacheAudioDataQueue.poll();
                    if (audioMessage != null) {
                        handleRecordData(audioMessage);
                    }
                }
                hasReadInstantCached = true;
                KitLog.debug(tag, "handleInstantCachedIfNeeded read finish");
            }
        }
    }

    private void handleInstantCachedIfNeeded(AudioDataMessage audioMessage) {
        // Every frame during full-duplex recognition is also kept in the small instant queue, so
        // the next turn can replay the latest ones.
        if ((audioState & FLAG_IS_FULLDUPLEX) != 0 && (audioState & FLAG_IS_RECOGNIZING) != 0) {
            instantCacheAudioDataQueue.offer(audioMessage);
        }
    }

    private void handleProcessCachedIfNeeded() {
        // When recognition restarts while full duplex or common rejection is still set, the frames
        // buffered between turns go to recognition before the current frame.
        if ((audioState & (FLAG_IS_FULLDUPLEX | FLAG_IS_COMMON_REJECTION)) != 0
                && (audioState & FLAG_IS_RECOGNIZING) != 0 && processCacheAudioDataQueue.size() != 0) {
            processCachedAudioData();
        }
    }

    private void processCachedAudioData() {
        KitLog.info(tag, "cacheAudioDataQueue size = " + processCacheAudioDataQueue.size());
        while (!processCacheAudioDataQueue.isEmpty()) {
            AudioDataMessage audioMessage = processCacheAudioDataQueue.poll();
            if (audioMessage != null) {
                handleRecordData(audioMessage);
            }
        }
        KitLog.debug(tag, "cacheAudioDataQueue read finish");
    }

    private void dealSvad(RecognizeContext recognizeContext) {
        // SVAD stays on only when the engine supports multi_adaptive_vad or semantical_vad;
        // otherwise it is switched off. A context with SVAD off or absent is left as it is.
        boolean isSvadOn = extractSvadValue(recognizeContext);
        KitLog.info(tag, "dealSvad isSvadOn= " + isSvadOn);
        if (isSvadOn) {
            if (ModuleInstanceFactory.Ability.recognize().checkSupportFeature("multi_adaptive_vad")) {
                KitLog.info(tag, "support multi_adaptive_vad.");
                return;
            }
            if (!ModuleInstanceFactory.Ability.recognize().checkSupportFeature("semantical_vad")) {
                closeSvadMode(recognizeContext);
            }
        }
    }

    private void dealCommonRejectionBusiness(RecognizeContext recognizeContext, Session session,
                                             Intent directiveIntent) {
        // For a continued front VAD in common-rejection mode, the calculator's next front time
        // replaces vadfonttimems in the ASR settings, but only when it is above
        // MIN_VAD_FRONT_TIME.
        InteractionIdInfo interactionIdInfo = Optional.ofNullable(session)
                .map(m -> InteractionIdInfo.build(m.getSessionId(), m.getInteractionId(), m.getAgentId()))
                .orElse(null);

        boolean isContinueFrontVad = SecureIntentUtil.getSecureIntentBoolean(directiveIntent,
                "continueFrontVad", false);
        if (isContinueFrontVad
                && CommonRejection.Helper.stateManager().isCommonRejectionMode(interactionIdInfo)) {
            long nextVadFrontTime = CommonRejection.Helper.calculator().calculateNextVadFrontTime();
            if (nextVadFrontTime > CommonRejection.Constants.MIN_VAD_FRONT_TIME) {
                updateVadFrontTime(recognizeContext, nextVadFrontTime);
                CommonRejection.Helper.calculator().setVadFrontTime((int) nextVadFrontTime);
            }
        }
    }

    private void updateVadFrontTime(RecognizeContext recognizeContext, long nextVadFrontTime) {
        KitLog.info(tag, "updateVadFrontTime, new vad front time = " + nextVadFrontTime);
        // Written as a string, matching extractVadFontTime, which reads it back with getAsString.
        // Nothing changes when ASRSettingsParameter is missing.
        Optional.ofNullable(recognizeContext)
                .map(recog -> recog.getContextsPayload(NAME_ASR_SETTINGS_PARAMETER, NAMESPACE_SYSTEM))
                .map(headerPayload -> headerPayload.getPayload().getJsonObject())
                .ifPresent(
                        json -> json.addProperty("vadfonttimems", String.valueOf(nextVadFrontTime)));
    }

    private boolean extractSvadValue(RecognizeContext recognizeContext) {
        // A missing context, settings entry or svad key reads as false.
        return Optional.ofNullable(recognizeContext)
                .map(recog -> recog.getContextsPayload(NAME_ASR_SETTINGS_PARAMETER, NAMESPACE_SYSTEM))
                .map(headerPayload -> headerPayload.getPayload().getJsonObject())
                .map(jo -> jo.get("svad"))
                .map(JsonElement::getAsBoolean)
                .orElse(false);
    }

    private int extractVadFontTime(RecognizeContext recognizeContext) {
        // A missing vadfonttimems value gives 10000 ms.
        return Optional.ofNullable(recognizeContext)
                .map(recog -> recog.getContextsPayload(NAME_ASR_SETTINGS_PARAMETER, NAMESPACE_SYSTEM))
                .map(headerPayload -> headerPayload.getPayload().getJsonObject())
                .map(jo -> jo.get("vadfonttimems"))
                .map(JsonElement::getAsString)
                .map(Integer::valueOf)
                .orElse(10000);
    }

    private void closeSvadMode(RecognizeContext recognizeContext) {
        KitLog.info(tag, "closeSvadMode");
        // For example, subVadEndTimems "800" becomes vadendtimems 800 as a number. Without
        // subVadEndTimems only svad changes.
        Optional.ofNullable(recognizeContext)
                .map(recog -> recog.getContextsPayload(NAME_ASR_SETTINGS_PARAMETER, NAMESPACE_SYSTEM))
                .map(headerPayload -> headerPayload.getPayload().getJsonObject())
                .ifPresent(jo -> {
                    jo.addProperty("svad", false);
                    Optional.ofNullable(jo.get("subVadEndTimems"))
                            .map(JsonElement::getAsString)
                            .map(Integer::valueOf)
                            .ifPresent(vadEndTime -> jo.addProperty("vadendtimems", vadEndTime));
                });
    }

    private String fillRecognizeContextString(final Intent href, final Session session) {
        // Builds the full client context JSON: parses the intent's client_context (an empty
        // context if absent), adds permission and visible-window info when not on TV, fills the
        // ClientContext payload, and adds a ClientContext entry only when none exists.
        String extVoiceContext = SecureIntentUtil.getSecureIntentString(href, "client_context");
        KitLog.debug(tag, "extVoiceContext is {}", extVoiceContext);
        long startTime = System.currentTimeMillis();
        final RecognizeContext recognizeContext = Optional.ofNullable(extVoiceContext)
                .map(ev -> GsonUtils.toBean(ev, RecognizeContext.class))
                .orElse(new RecognizeContext());
        int versionCode = 0;
        if (!DeviceUtil.isTv()) {
            PackageManager packageManager = IAssistantConfig.getInstance().getAppContext().getPackageManager();
            try {
                // The package version is read only to add HiAiVersion. A missing package leaves 0,
                // and the field is omitted.
                versionCode = packageManager.getPackageInfo("com.huawei.hiai", 0).versionCode;
            } catch (RuntimeException | PackageManager.NameNotFoundException e) {
                KitLog.error(tag, "RuntimeException or NameNotFoundException");
            }

            // The permission list is appended on every call.
            recognizeContext.getContexts().add(PermissionUtil.getAppPermissionList());

            modifyRecognizeContext(recognizeContext);
        }

        // generatePayload also updates the common-rejection state and the ASR settings as side
        // effects.
        Payload payload = generatePayload(recognizeContext, href, session, versionCode);
        // 如果EXT_VOICE_CONTEXT中没有ClientContext，添加一个ClientContext
        if (recognizeContext.getContextsPayload(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM) == null) {
            HeaderPayload headerPayload = new HeaderPayload();
            headerPayload.setHeader(new Header(NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM));
            headerPayload.setPayload(payload);
            recognizeContext.getContexts().add(headerPayload);
        }
        String recognizeContextStr = GsonUtils.toJson(recognizeContext);
        KitLog.debug(tag, "recognizeContext is {}", recognizeContextStr);
        long endTime = System.currentTimeMillis();
        KitLog.info(tag, "recognizeContext cost " + (endTime - startTime));
        return recognizeContextStr;
    }

    private void modifyRecognizeContext(final RecognizeContext recognizeContext) {
        // Does nothing when no visible info is available. Otherwise it replaces the payload of an
        // existing VisibleInfo/UserWindow entry, or adds a new entry when there is none.
        if (ModuleInstanceFactory.Ability.visible().syncGetVisibleInfo() == null) {
            return;
        }

        // Only add visible info if the context has none, otherwise replace its payload.
        HeaderPayload visibleInfo = BaseUtils.parseHeaderPayload(recognizeContext.getContexts(),
                "VisibleInfo", "UserWindow");

        if (visibleInfo == null) {
            HeaderPayload headerPayload = VisibleContextHelper.createVisibleInfoContext();
            recognizeContext.getContexts().add(headerPayload);
        } else {
            visibleInfo.setPayload(VisibleContextHelper.createVisibleInfoPayload());
        }
    }

    /**
     * set property to payload json object
     */
    private Payload generatePayload(final RecognizeContext recognizeContext, final Intent intent,
                                    final Session session, final int versionCode) {
        // common rejection fields
        extractCommonRejectionFields(recognizeContext, session);

        // deal common rejection business
        dealCommonRejectionBusiness(recognizeContext, session, intent);

        // deal svad
        dealSvad(recognizeContext);

        // Order matters: extractCommonRejectionFields first stores the rejection mode that
        // dealCommonRejectionBusiness then reads. The payload is the existing ClientContext
        // payload, or a new empty one when the context has none.
        Payload payload = extractClientContextPayload(recognizeContext);
        JsonObject jsonObject = payload.getJsonObject();
        // Device fields are added only when not on TV. isLocationServiceOn and screenLockerStatus
        // keep app-supplied values, while isNetworkAvailable is always overwritten.
        if (!DeviceUtil.isTv()) {
            fillLocationServiceOn(jsonObject);
            jsonObject.addProperty("isNetworkAvailable",
                    NetworkUtil.isNetworkAvailable(IAssistantConfig.getInstance().getAppContext()));
            fillInterruptParam(intent, jsonObject);
            if (!jsonObject.has("screenLockerStatus")) {
                jsonObject.addProperty("screenLockerStatus", KeyguardUtil.isKeyguardLocked());  // add screen status to
                // clientContext
            }
        }
        if (versionCode != 0) {
            jsonObject.addProperty("HiAiVersion", String.valueOf(versionCode));
        }
        jsonObject.addProperty("isDebugOn", IAssistantConfig.getInstance().isLogDebug());
        jsonObject.addProperty("ttsStreamingSpeaking", StreamingStatusManager.getInstance().getTtsStreamingSpeaking());
        if (IAssistantConfig.getInstance().sdkConfig().isNeedSsid()) {
            jsonObject.addProperty("wifiSsid", NetworkUtil.getWifiSsid());
        }
        // May block this thread for up to 5 s while the login status is queried.
        fillLoginStatus(intent, jsonObject);
        Optional.ofNullable(VoiceKitSdkContext.getInstance().get("isSupportFullScene"))
                .ifPresent(support -> jsonObject.addProperty("isSupportFullScene", support.toString()));

        // CA parameters are added after the standard fields, so matching keys from
        // requestNluCaInfo overwrite them.
        fillCaModelParams(jsonObject);

        fillFirstDialog(session, jsonObject);
        fillHomeIdAndVersionType(jsonObject);
        jsonObject.addProperty("isTtsSpeaking", ModuleInstanceFactory.Ability.tts().isSpeaking());
        payload.setJsonObject(jsonObject);
        return payload;
    }

    private static void fillCaModelParams(JsonObject json) {
        // Copies each top-level member of the requestNluCaInfo JSON string into the payload. A
        // missing, non-string, empty or unparsable value adds nothing.
        Optional.ofNullable(VoiceKitSdkContext.getInstance().get("requestNluCaInfo"))
                .filter(jsonStr -> jsonStr instanceof String)
                .map(String::valueOf)
                .filter(value -> !TextUtils.isEmpty(value))
                .map(nluCaModel -> GsonUtils.toBean(nluCaModel, JsonObject.class))
                .orElse(new JsonObject())
                .entrySet()
                .forEach(entry -> {
                    if (entry == null || entry.getKey() == null) {
                        return;
                    }
                    json.add(entry.getKey(), entry.getValue());
                });
    }

    private void fillFirstDialog(Session session, JsonObject installJson) {
        // By Java precedence, the ternary's else branch is the whole OR. Full duplex asks the
        // state manager. Otherwise an app-supplied true stays true, and the value is also true
        // while no effective business has occurred.
        boolean firstDialog = session.isFullDuplexMode() ?
                FullDuplex.stateManager().isFirstDialog(
                        InteractionIdInfo.build(session.getSessionId(), session.getInteractionId(), session.getAgentId()))
                : Optional.ofNullable(installJson.get("firstDialog")).map(JsonElement::getAsBoolean).orElse(false)
                || !VoiceBusinessFlowCache.getInstance().isOccurredEffectiveBusiness();
        installJson.addProperty("firstDialog", firstDialog);
    }

    private void fillHomeIdAndVersionType(JsonObject json) {
        String homeId = VoiceKitSdkContext.getInstance().get("homeId", String.class).orElse("");
        String versionType = VoiceKitSdkContext.getInstance().get("versionType", String.class).orElse("");
        // Empty or missing homeId and versionType are not written.
        if (!TextUtils.isEmpty(homeId)) {
            json.addProperty("homeId", homeId);
        }
        if (!TextUtils.isEmpty(versionType)) {
            json.addProperty("versionType", versionType);
        }
    }

    private void fillInterruptParam(Intent intent, JsonObject jsonObject) {
        // An interruptInfo extra sets interrupt to true. When Bluetooth is connected, the
        // interrupted TTS text is also added as speakerInformation.
        InterruptTtsInfo interruptTtsInfo = SecureIntentUtil.getSecureIntentParcelable(intent, "interruptInfo",
                InterruptTtsInfo.class);
        if (interruptTtsInfo != null) {
            jsonObject.addProperty("interrupt", true);
            if (HeadsetScoManager.getInstance().isBluetoothConnected()) {
                JsonObject speakerInfo = new JsonObject();
                speakerInfo.addProperty("scenario", "bluetooth");
                speakerInfo.addProperty("speakerText", interruptTtsInfo.getTts());
                jsonObject.add("speakerInformation", speakerInfo);
            }
        }
    }

    private void fillLocationServiceOn(JsonObject jsonObject) {
        if (!jsonObject.has("isLocationServiceOn")) {
            KitLog.warn(tag, "voice context has no isLocationServiceOn");
            jsonObject.addProperty("isLocationServiceOn", LocationUtil.getInstance()
                    .isLocationServiceOn(IAssistantConfig.getInstance().getAppContext()));
        }
    }

    private void fillLoginStatus(Intent intent, JsonObject jsonObject) {
        if (!IAssistantConfig.getInstance().sdkConfig().isNeedHms()) {
            KitLog.warn(tag, "fillLoginStatus ignore, do not need hms.");
            return;
        }

        Boolean isLogin = null;
        // An explicit loginStatus extra takes precedence. Otherwise the HMS proxy is queried on
        // the thread pool while this thread waits up to 5000 ms.
        if (intent.hasExtra("loginStatus")) {
            isLogin = SecureIntentUtil.getSecureIntentBoolean(intent, "loginStatus", false);
        } else {
            AtomicReference<Boolean> isLoginStatus = new AtomicReference<>();
            CountDownLatch countDownLatch = new CountDownLatch(1);
            ModuleInstanceFactory.Tools.THREAD_POOL.execute(() -> {
                isLoginStatus.set(HmsProxyFactory.getHmsDelegateProxy().getLoginStatus(
                        IAssistantConfig.getInstance().getAppContext()));
                countDownLatch.countDown();
            });
            try {
                countDownLatch.await(GET_LOGINSTATUS_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                KitLog.error(tag, "fillLoginStatus await error");
            }

            // On timeout or interruption the reference is still null, so loginStatus is left out;
            // an answer that arrives later is not read.
            if (isLoginStatus.get() != null) {
                isLogin = isLoginStatus.get();
            }
        }
        if (isLogin != null) {
            jsonObject.addProperty("loginStatus", isLogin);
        }
    }

    private void extractCommonRejectionFields(RecognizeContext recognizeContext, Session currentSession) {
        // Full-duplex sessions skip this. An explicit isSupportRejection takes precedence;
        // otherwise any rejectionMode other than NO_REJECTION enables the mode. Only an enabled
        // mode is stored, with the VAD front time from the settings (10000 ms if absent).
        boolean isFullDuplexMode = currentSession.isFullDuplexMode();
        if (isFullDuplexMode) {
            return;
        }
        Optional<Boolean> isSupportRejection = extractIsSupportRejection(recognizeContext);
        boolean isCommonRejectionMode = isSupportRejection.isPresent()
                ? isSupportRejection.get()
                : extractRejectionMode(recognizeContext)
                        .map(rejectionMode -> !TextUtils.equals(rejectionMode, "NO_REJECTION"))
                        .orElse(false);
        KitLog.info(tag, "extractCommonRejectionFields, isSupportRejeciton exist = "
                + isSupportRejection.isPresent() + " ,isCommonRejectionMode=" + isCommonRejectionMode);

        if (isCommonRejectionMode) {
            InteractionIdInfo interactionIdInfo = InteractionIdInfo.build(currentSession.getSessionId(),
                    currentSession.getInteractionId(), currentSession.getAgentId());
            CommonRejection.Helper.stateManager().setRejectionMode(interactionIdInfo, isCommonRejectionMode);
            int vadFrontTime = extractVadFontTime(recognizeContext);
            CommonRejection.Helper.calculator().setVadFrontTime(vadFrontTime);
        }
    }

    private Optional<Boolean> extractIsSupportRejection(RecognizeContext recognizeContext) {
        return Optional.ofNullable(extractClientContextPayload(recognizeContext))
                .map(Payload::getJsonObject)
                .map(jo -> jo.get("isSupportRejection"))
                .map(JsonElement::getAsBoolean);
    }

    private Optional<String> extractRejectionMode(RecognizeContext recognizeContext) {
        return Optional.ofNullable(extractClientContextPayload(recognizeContext))
                .map(Payload::getJsonObject)
                .map(jo -> jo.get("rejectionMode"))
                .map(JsonElement::getAsString);
    }

    private Payload extractClientContextPayload(RecognizeContext recognizeContext) {
        // Returns a new empty payload when there is no context or no ClientContext entry.
        Payload payload = new Payload();
        if (recognizeContext == null) {
            return payload;
        }
        HeaderPayload headerPayload = recognizeContext.getContextsPayload(
                NAME_CLIENT_CONTEXT, NAMESPACE_SYSTEM);
        if (headerPayload == null) {
            return payload;
        }
        return headerPayload.getPayload();
    }

    /**
     * Byte array to short array.
     *
     * @param data the data
     * @return the short [ ]
     */
    private short[] byteArray2ShortArray(byte[] data) {
        // Little-endian 16-bit samples; an odd trailing byte is dropped. For example, the bytes
        // 0x10 0x00 0xFF 0x7F give 16 and 32767.
        short[] retVal = new short[data.length >> 1];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).
                asShortBuffer().get(retVal);
        return retVal;
    }

    private VoiceEvent getVoiceEventForCancelRecognize(Session session) {
        KitLog.debug(tag, "getVoiceEventForCancelRecognize");
        // A null session yields an event with no entries.
        VoiceEvent voiceEvent = new VoiceEvent();
        if (session == null) {
            return voiceEvent;
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("interactionId", session.getInteractionId());
        Header header = new Header("CancelRecognize", NAMESPACE_SYSTEM);
        Payload realPayload = new Payload();
        realPayload.setJsonObject(payload);
        HeaderPayload headerPayload = new HeaderPayload();
        headerPayload.setHeader(header);
        headerPayload.setPayload(realPayload);
        voiceEvent.getEvents().add(headerPayload);
        return voiceEvent;
    }

    /**
     * Default callback used until init supplies one; every method only logs an error.
     */
    public class DataAcquisitionCallBackImpl implements DataAcquisitionInterface.CallBack {

        /**
         * Private constructor, so only the enclosing class creates it.
         */
        private DataAcquisitionCallBackImpl() {
        }

        @Override
        public void startFreeWakeupRecord(Session session) {
            KitLog.error(tag, "acquisitionCallback:unexpected method startFreeWakeupRecord call");
        }

        @Override
        public void stopFreeWakeupRecord(Session session) {
            KitLog.error(tag, "acquisitionCallback:unexpected method stopFreeWakeupRecord call");
        }

        @Override
        public void startRecord(Session session) {
            KitLog.error(tag, "acquisitionCallback:unexpected method startRecord call");
        }

        @Override
        public void stopRecord(Session session) {
            KitLog.error(tag, "acquisitionCallback:unexpected method stopRecord call");
        }

        @Override
        public <T> void onNluResult(Session session, T t) {
            KitLog.error(tag, "acquisitionCallback:unexpected method onNluResult call");
        }

        @Override
        public <T> void onWakeupResult(T t) {
            KitLog.error(tag, "acquisitionCallback:unexpected method onWakeupResult call");
        }

        @Override
        public void onJudgeUpdateIdResult(AssistantMessage<?> msg) {
            KitLog.error(tag, "acquisitionCallback:unexpected method onJudgeUpdateIdResult call");
        }

        @Override
        public void onCancel(Session session, boolean isPostVoiceEvent) {
            KitLog.error(tag, "acquisitionCallback:unexpected method onCancel call");
        }

        @Override
        public void onRecordStart(Session session) {
            KitLog.error(tag, "acquisitionCallback:unexpected method onRecordStart call");
        }

        @Override
        public void onRecordEnd(Session session) {
            KitLog.error(tag, "acquisitionCallback:unexpected method onRecordEnd call");
        }

        @Override
        public <T> void onDmResult(Intent intent, T t) {
            KitLog.error(tag, "acquisitionCallback:unexpected method onDmResult call");
        }

        @Override
        public void onStop(Session session, boolean isSuccess) {
            KitLog.error(tag, "acquisitionCallback:unexpected method onStop call");
        }

        @Override
        public void onStart(AssistantMessage<?> msg, boolean isSuccess) {
            KitLog.error(tag, "acquisitionCallback:unexpected method onStart call");
        }

        @Override
        public void onError(Session session, ErrorType errorType,
                            ErrorInfo errorInfo) {
            KitLog.error(tag, "acquisitionCallback:unexpected method onError call");
        }

        @Override
        public void onResult(Session session, Object result) {
            KitLog.error(tag, "acquisitionCallback:unexpected method onResult call");
        }
    }

    /**
     * Runs the blocking read loop on the acquisition thread's looper.
     */
    public class AudioAcquisitionHandler extends Handler {

        public AudioAcquisitionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The loop occupies the thread until it ends, so later messages wait behind it.
            if (msg.what == AUDIO_ACQUISITION_START) {
                Session session = BaseUtils.getTargetInstance(msg.obj, Session.class).orElse(null);
                acquisitionThread(session);
            }
        }
    }

    private void acquisitionThread(Session session) {
        KitLog.info(tag, " acquisitionThread start");
        // Reads until isRecording drops or a read fails or times out. In plain recognition or
        // wakeup it also stops when the session is missing or another interaction becomes current.
        // Full-duplex and common-rejection capture skip those session checks, so one loop spans
        // several turns.
        while (isRecording) {
            if ((audioState & (FLAG_IS_FULLDUPLEX | FLAG_IS_COMMON_REJECTION)) == 0) {
                if (session == null) {
                    KitLog.info(tag, "acquisitionThread session is null");
                    break;
                }
                if (currentSession == null) {
                    KitLog.info(tag, "acquisitionThread currentSession is null");
                    break;
                }
                // A loop started for an earlier interaction stops here once a newer interaction is
                // current.
                if (currentSession.getInteractionId() != session.getInteractionId()) {
                    KitLog.info(tag, "acquisitionThread session is different with currentSession");
                    break;
                }
            }
            boolean status = readRecordData();
            if (!status) {
                break;
            }
            SystemClock.sleep(ACQUISITION_GAP);
        }
        KitLog.debug(tag, " acquisitionThread finish");
    }
}

/*
 * Routes sound clone messages from the message bus to recording, playback and SDK model
 * operations. The listener hands each message to dispatchMessage, which resolves its
 * SoundCloneEvent and lets the SwitchConsumer call the handler registered for that type in
 * registerEventHandlers. Handlers read their arguments from an Intent payload. They forward them
 * either to SoundCloneLogic for microphone and playback work, or to the SoundCloneSdkManager
 * singleton for task and model calls. INIT_SDK must come before recording work so that init
 * prepares the audio track, the Opus library and the SDK; RELEASE tears all three down and
 * unregisters the listener.
 */
package com.huawei.vassistant.sondclone.logic;

import android.content.Intent;

import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.messagebus.tools.SwitchConsumer;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.soundclone.SoundCloneEvent;
import com.huawei.vassistant.sondclone.logic.sdk.SoundCloneSdkManager;
import com.huawei.vassistant.sondclone.util.SoundCloneUtil;

/**
 * 声音复刻控制类
 *
 */
public class SoundCloneController {
    //业务消息总线监听器
    public final VaEventListener eventListener = createEventListener();
    // 切换事件转换器
    public final SwitchConsumer<VaMessage> switchConsumer = new SwitchConsumer<>();
    // 逻辑层
    public final SoundCloneLogic soundCloneLogic = new SoundCloneLogic();

    /**
     * Releases the logic layer (capture, audio track, Opus library) before the SDK. It then
     * removes the listener from the SOUND_CLONE unit so no further messages reach dispatchMessage.
     */
    public void release() {
        VaTrace.logDebug("SoundCloneController", "release");
        soundCloneLogic.release();
        SoundCloneSdkManager.getInstance().release();
        VaMessageBus.unregisterListener(PhoneUnitName.SOUND_CLONE, eventListener);
    }

    /**
     * Type 1 stops the noise recording and type 2 the normal recording; SoundCloneLogic stops the
     * SDK session before the microphone.
     */
    public final void stopRecording(int type) {
        soundCloneLogic.stopRecording(type);
    }

    /**
     * Type 1 is the noise sample and type 2 a normal recording. For type 2, taskId and index name
     * the PCM file that is written, and text goes to the SDK together with them.
     */
    public final void startRecording(int type, int index, String taskId, String text) {
        VaTrace.logDebug("SoundCloneController", "startRecording:{}", type);
        soundCloneLogic.startRecording(type, index, taskId, text);
    }

    /**
     * A missing payload becomes an empty Intent, so taskId is then null instead of failing. The
     * task's local recordings are deleted right after the enhance request is handed to the SDK.
     */
    public final void onEnhanceTaskCommit(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        String taskId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "taskId");
        SoundCloneSdkManager.getInstance().modelEnhance(taskId);
        SoundCloneUtil.deleteSoundFiles(taskId);
    }

    /**
     * Commits the task with its display name and icon, then deletes the task's local PCM
     * recordings, just as onEnhanceTaskCommit does.
     */
    public final void onTaskCommit(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        String taskId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "taskId");
        String name = SecureIntentUtil.safeGetStringExtraOrNull(intent, "name");
        String icon = SecureIntentUtil.safeGetStringExtraOrNull(intent, "icon");
        SoundCloneSdkManager.getInstance().taskCommit(taskId, name, icon);
        SoundCloneUtil.deleteSoundFiles(taskId);
    }

    public final void onTaskCreate(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        String corpusGroupName = SecureIntentUtil.safeGetStringExtraOrNull(intent, "corpusGroupName");
        SoundCloneSdkManager.getInstance().taskCreate(corpusGroupName);
    }

    /**
     * Plays back the recording for the given task and index through the audio track, by way of
     * SoundCloneLogic.savePcmFile.
     */
    public final void writeRecordingPcm(String taskId, int index) {
        soundCloneLogic.savePcmFile(taskId, index);
    }

    /**
     * Installs the acquisition callback and prepares the recorder; reading only begins on a later
     * START_NOISE_RECORD or START_NORMAL_RECORD.
     */
    public final void onInitRecorder(VaMessage vaMessage) {
        soundCloneLogic.startAcquisition();
    }

    public final void onPlayRecordingPcm(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        // Index defaults to -1 when the payload lacks it, which names the file
        // SoundRecorder_-1.pcm.
        int index = SecureIntentUtil.safeGetIntExtra(intent, "index", -1);
        String taskId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "taskId");
        writeRecordingPcm(taskId, index);
    }

    public final void onPauseRecordingPcm(VaMessage vaMessage) {
        pauseRecording();
    }

    public final void onStopNormalRecord(VaMessage vaMessage) {
        stopRecording(2);
    }

    /**
     * Index falls back to -1 and taskId and text to null when absent. Type 2 makes the acquisition
     * also save the audio as SoundRecorder_<index> under the task's directory.
     */
    public final void onStartNormalRecord(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        String taskId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "taskId");
        int index = SecureIntentUtil.safeGetIntExtra(intent, "index", -1);
        startRecording(2, index,
                taskId, SecureIntentUtil.safeGetStringExtraOrNull(intent, "text"));
    }

    public final void onStopNoiseRecord(VaMessage vaMessage) {
        stopRecording(1);
    }

    /**
     * Noise recording has no task or file, so index 0 and empty strings are passed; type 1 sends
     * the audio to the SDK in 640-byte pieces.
     */
    public final void onStartNoiseRecord(VaMessage vaMessage) {
        startRecording(1, 0, "", "");
    }

    /**
     * Static because it needs no controller state, the same as onInviteUrl.
     */
    public static void onGetCorpus(VaMessage vaMessage) {
        SoundCloneSdkManager.getInstance().modelGetCorpus();
    }

    /**
     * Pausing releases the audio track outright; initAudioTrack, called only from
     * SoundCloneLogic.initialize, is what sets it up.
     */
    public final void pauseRecording() {
        soundCloneLogic.releaseAudioTrack();
    }

    /**
     * The model id is read from the "model_id" extra, the same key used by the update, query and
     * load handlers.
     */
    public final void onModelDelete(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        String modelId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "model_id");
        SoundCloneSdkManager.getInstance().modelDelete(modelId);
    }

    public final void onModelUpdate(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        String name = SecureIntentUtil.safeGetStringExtraOrNull(intent, "name");
        String modelId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "model_id");
        String icon = SecureIntentUtil.safeGetStringExtraOrNull(intent, "icon");
        SoundCloneSdkManager.getInstance().modelUpdate(modelId, name, icon);
    }

    public final void onModelQuery(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        String modelId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "model_id");
        SoundCloneSdkManager.getInstance().modelQuery(modelId);
    }

    public final void onModelLoad(VaMessage vaMessage) {
        Intent intent = vaMessage.findPayload(Intent.class).orElse(new Intent());
        String modelId = SecureIntentUtil.safeGetStringExtraOrNull(intent, "model_id");
        SoundCloneSdkManager.getInstance().modelLoad(modelId);
    }

    public static void onInviteUrl(VaMessage vaMessage) {
        SoundCloneSdkManager.getInstance().modelInvite();
    }

    public final void onRelease(VaMessage vaMessage) {
        this.release();
    }

    /**
     * Field initializers run before this body, so switchConsumer already exists when handlers are
     * registered; eventListener only reaches dispatchMessage once messages arrive.
     */
    public SoundCloneController() {
        registerEventHandlers();
    }

    /**
     * The instance is created when SingletonHolder is first initialized, which the JVM does once.
     */
    public static SoundCloneController getInstance() {
        return SingletonHolder.getInstance();
    }

    public void unregister() {
        VaMessageBus.registerListener(PhoneUnitName.SOUND_CLONE, eventListener);
    }

    /**
     * The logic layer is initialized before the SDK, so the 16 kHz audio track and the Opus
     * library are ready first.
     */
    public void init() {
        VaTrace.logDebug("SoundCloneController", "init");
        soundCloneLogic.initialize();
        SoundCloneSdkManager.getInstance().init();
    }

    /**
     * Returns a method reference bound to this controller; it is built while eventListener is
     * being initialized.
     */
    public final VaEventListener createEventListener() {
        return this::dispatchMessage;
    }

    /**
     * Maps 18 event types to their handlers; an event type missing here has no handler in the
     * switch.
     */
    public final void registerEventHandlers() {
        switchConsumer.register(SoundCloneEvent.INIT_SDK.type(), this::onInitSdk);
        switchConsumer.register(SoundCloneEvent.INIT_RECORDER.type(), this::onInitRecorder);
        switchConsumer.register(SoundCloneEvent.START_NOISE_RECORD.type(), this::onStartNoiseRecord);
        switchConsumer.register(SoundCloneEvent.STOP_NOISE_RECORD.type(), this::onStopNoiseRecord);
        switchConsumer.register(SoundCloneEvent.PLAY_RECORDING_PCM.type(), this::onPlayRecordingPcm);
        switchConsumer.register(SoundCloneEvent.PAUSE_RECORDING_PCM.type(), this::onPauseRecordingPcm);
        switchConsumer.register(SoundCloneEvent.START_NORMAL_RECORD.type(), this::onStartNormalRecord);
        switchConsumer.register(SoundCloneEvent.STOP_NORMAL_RECORD.type(), this::onStopNormalRecord);
        switchConsumer.register(SoundCloneEvent.TASK_CREATE.type(), this::onTaskCreate);
        switchConsumer.register(SoundCloneEvent.TASK_COMMIT.type(), this::onTaskCommit);
        switchConsumer.register(SoundCloneEvent.ENHANCE_TASK_COMMIT.type(), this::onEnhanceTaskCommit);
        switchConsumer.register(SoundCloneEvent.GET_CORPUS.type(), SoundCloneController::onGetCorpus);
        switchConsumer.register(SoundCloneEvent.INVITE_URL.type(), SoundCloneController::onInviteUrl);
        switchConsumer.register(SoundCloneEvent.MODEL_DELETE.type(), this::onModelDelete);
        switchConsumer.register(SoundCloneEvent.MODEL_UPDATE.type(), this::onModelUpdate);
        switchConsumer.register(SoundCloneEvent.MODEL_QUERY.type(), this::onModelQuery);
        switchConsumer.register(SoundCloneEvent.MODEL_LOAD.type(), this::onModelLoad);
        switchConsumer.register(SoundCloneEvent.RELEASE.type(), this::onRelease);
    }

    /**
     * Null messages are logged and dropped. The event type goes through SoundCloneEvent.findEvent
     * before dispatch, so the switch is keyed by that SoundCloneEvent's own type value.
     */
    public final void dispatchMessage(VaMessage message) {
        if (message == null) {
            VaLog.error("SoundCloneController", "process message is null");
            return;
        }
        SoundCloneEvent soundCloneEvent = SoundCloneEvent.findEvent(message.getEvent().type());
        switchConsumer.dispatch(soundCloneEvent.type(), message);
    }

    /**
     * INIT_SDK runs the full init of the logic layer and the SDK.
     */
    public final void onInitSdk(VaMessage msg) {
        init();
    }

    /**
     * The holder class defers creating the controller until getInstance is first called.
     */
    public static class SingletonHolder {
        public static final SoundCloneController instance = new SoundCloneController();

        public static SoundCloneController getInstance() {
            return SingletonHolder.instance;
        }
    }
}

/*
 * Holds the audio pipeline for one call: a recorder whose callback feeds local ASR and the cloud
 * assistant, two ASR abilities, a speaker and an Opus encoder. The controller calls
 * startAcquisition and then startRecording to begin, and the destroy and release methods to tear
 * down. The VoiceSession auto-answer flag, set by the controller, decides in the callback whether
 * raw audio reaches the primary ASR ability.
 */
package com.huawei.vassistant.callassistant;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library.OpusLib;
import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.callassistant.ability.CallAssistantAsrAbility;
import com.huawei.vassistant.callassistant.acquisition.AudioAcquisitionCallBack;
import com.huawei.vassistant.callassistant.acquisition.CallRecordingAcquisition;
import com.huawei.vassistant.callassistant.bean.RecordParametersBean;
import com.huawei.vassistant.callassistant.speak.CallSpeakAbility;
import com.huawei.vassistant.callassistant.util.CallAssistantUtil;
import com.huawei.vassistant.commonservice.api.aiprovider.AiAssistant;
import com.huawei.vassistant.phonebase.storage.VoiceSession;

import java.util.List;

/**
 * AI来电业务逻辑划分
 *
 */
class CallAssistantLogic {
    private static final String TAG = "CallAssistantLogic";

    public final CallAssistantAsrAbility primaryAsrAbility = new CallAssistantAsrAbility(2);

    public final CallAssistantAsrAbility secondaryAsrAbility = new CallAssistantAsrAbility(1);

    public final CallRecordingAcquisition recordingAcquisition = new CallRecordingAcquisition();

    public final CallSpeakAbility speakAbility = new CallSpeakAbility();

    /**
     * Per-instance encoder used by the recorder callback. It is initialized in the constructor and
     * destroyed in destroy, separately from the OpusLib.getInstance() library that initAbilities
     * and destroyAbilities manage.
     */
    public OpusLib opusLib = new OpusLib();

    public CallAssistantLogic() {
        opusLib.initLibrary();
    }

    public final AudioAcquisitionCallBack createAcquisitionCallBack() {
        return new AudioAcquisitionCallBack() {
            @Override
            public void onError(int code) {
            }

            @Override
            public void onResult(List<byte[]> buffs) {
                // 拿到数据，进行处理
                if (buffs.size() <= 2) {
                    return;
                }
                if (!VoiceSession.isCallAssistantAutoAnswer()) {
                    processAudioData(primaryAsrAbility, buffs.get(0), opusLib);
                }
                writeAudioChunk(buffs.get(1));
            }
        };
    }

    public void destroy() {
        destroyAbilities();
        destroyAcquisition();
        destroyCallSpeakAbility();
        stopAcquisition();
        CallAssistantUtil.releaseAudioTrack();
        opusLib.destroyLibrary();
    }

    public void destroyAbilities() {
        OpusLib.getInstance().destroyLibrary();
        primaryAsrAbility.destroy();
        secondaryAsrAbility.destroy();
    }

    public void destroyAcquisition() {
        VaTrace.logDebug(TAG, "destroyAcquisition");
        recordingAcquisition.stop();
        recordingAcquisition.release();
    }

    public final void destroyCallSpeakAbility() {
        VaLog.d(TAG, "destroyCallSpeakAbility");
        speakAbility.destroy();
    }

    /**
     * Destroys first so a repeated call starts from a clean state instead of stacking abilities.
     */
    public void initAbilities() {
        destroyAbilities();
        OpusLib.getInstance().initLibrary();
        primaryAsrAbility.init();
        secondaryAsrAbility.init();
    }

    /**
     * Only configures the recorder with a fresh callback; startRecording must follow before audio
     * flows.
     */
    public void startAcquisition(RecordParametersBean params) {
        recordingAcquisition.init(params, createAcquisitionCallBack());
    }

    public void releaseResources() {
        destroyAbilities();
        destroyAcquisition();
    }

    public final void processAudioData(CallAssistantAsrAbility ability, byte[] rawAudio, OpusLib opusLib) {
        byte[] opus = opusLib.encodeAudio(rawAudio);
        // A failed encode skips recognition for this buffer only; later buffers are still
        // processed.
        if (opus == null) {
            VaLog.error(TAG, "processAudioData opus is null");
            return;
        }
        ability.recognize(opus);
    }

    public final void writeAudioChunk(byte[] buff) {
        // Only 1280-byte buffers pass. They are split into 1280 / 640 = 2 frames, copied from
        // offsets 0 and 640, and each frame is written separately to the AiAssistant service.
        if (buff.length != 1280) {
            VaLog.error(TAG, "buff length is not 1280");
            return;
        }
        // 按640字节分帧写入
        for (int i = 0; i < buff.length / 640; i++) {
            byte[] frame = new byte[640];
            System.arraycopy(buff, i * 640, frame, 0, frame.length);
            VoiceRouter.createService(AiAssistant.class).writeAudio(frame);
        }
    }

    public void startRecording() {
        recordingAcquisition.start();
    }

    public void stopRecording() {
        recordingAcquisition.stop();
    }

    public void stopSpeak() {
        VaLog.d(TAG, "stopSpeak");
        speakAbility.cancelSpeak();
    }

    public void stopAcquisition() {
        recordingAcquisition.stopWriteFile();
    }

    public void textToSpeak(String text) {
        VaLog.d(TAG, "textToSpeak");
        speakAbility.speak(text);
    }
}

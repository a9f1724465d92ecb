/*
 * Links microphone capture, SDK streaming and PCM playback for sound cloning.
 * SoundCloneAudioAcquisition delivers buffers through the callback built here, which forwards them
 * to SoundCloneSdkManager as noise or normal PCM. The same recording type also selects the SDK's
 * start and stop calls. initialize must run before savePcmFile so the AudioTrackService is set up;
 * release stops capture, releases the track and destroys the Opus library.
 */
package com.huawei.vassistant.sondclone.logic;

import android.media.AudioManager;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.library.OpusLib;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.service.api.audio.AudioTrackService;
import com.huawei.vassistant.sondclone.constants.SoundCloneLogicConstants;
import com.huawei.vassistant.sondclone.logic.acquisition.SoundCloneAudioAcquisition;
import com.huawei.vassistant.sondclone.logic.callback.AudioAcquisitionCallBack;
import com.huawei.vassistant.sondclone.logic.sdk.SoundCloneSdkManager;

/**
 * 声音复刻逻辑
 *
 */
public class SoundCloneLogic {
    // 采集层
    public final SoundCloneAudioAcquisition audioAcquisition;

    /**
     * The playback service, obtained once from VoiceRouter at construction.
     */
    public final AudioTrackService audioTrack;

    public SoundCloneLogic() {
        audioAcquisition = new SoundCloneAudioAcquisition();
        audioTrack = VoiceRouter.getService(AudioTrackService.class);
    }

    /**
     * A new callback is built for each startAcquisition call; errors reported through onError are
     * ignored.
     */
    public final AudioAcquisitionCallBack createAcquisitionCallback() {
        return new AudioAcquisitionCallBack() {
            @Override
            public void onError(int errorCode) {
            }

            @Override
            public void onResult(byte[] audioData, int recordingType) {
                if (audioData == null) {
                    return;
                }
                // 噪声录音按640字节分片写入，其余整块写入
                int mOffset = recordingType == 1
                        ? 640 : audioData.length;
                // Example: a 1280-byte noise buffer gives mOffset 640 and two chunks, bytes 0-639
                // and 640-1279. A 1500-byte one also gives two chunks, and its last 220 bytes are
                // not passed on. Other types give one chunk holding a copy of the whole buffer.
                int mChunk = audioData.length / mOffset;
                for (int i = 0; i < mChunk; i++) {
                    byte[] tmpData = new byte[mOffset];
                    System.arraycopy(audioData, i * mOffset, tmpData, 0, mOffset);
                    if (recordingType == 1) {
                        SoundCloneSdkManager.getInstance().writeNoisePcm(tmpData, mOffset);
                    } else {
                        SoundCloneSdkManager.getInstance().writePcm(tmpData);
                    }
                }
            }
        };
    }


    public void stopAudioAcquisition() {
        audioAcquisition.stopAndRelease();
    }

    public void initialize() {
        initAudioTrack();
        OpusLib.getInstance().initLibrary();
    }

    public void startAcquisition() {
        audioAcquisition.startCapture(createAcquisitionCallback());
    }

    /**
     * 初始化播放器
     */
    public final void initAudioTrack() {
        // Uses the music stream at 16000 Hz, the same rate at which SoundCloneAudioAcquisition
        // records.
        audioTrack.init(AudioManager.STREAM_MUSIC, 16000);
    }

    /**
     * Starts the audio track, then hands it the task's directory (PCM_DIR_PATH followed directly
     * by taskId) and the name SoundRecorder_<index>.pcm.
     */
    public void savePcmFile(String taskId, int index) {
        audioTrack.play();
        audioTrack.writeData(SoundCloneLogicConstants.PCM_DIR_PATH + taskId,
                "SoundRecorder_" + index + ".pcm", null);
    }

    /**
     * The SDK session starts before the microphone so the SDK is ready for the first buffer.
     * Buffers only reach the SDK if startAcquisition has installed the callback.
     */
    public void startRecording(int type, int index, String taskId, String text) {

        if (type == 1) {
            SoundCloneSdkManager.getInstance().startNoiseRecording();

        } else {
            SoundCloneSdkManager.getInstance().startRecording(taskId, index, text);
        }
        audioAcquisition.startRecording(type, taskId, index);
    }

    /**
     * Capture stops first so no further buffers arrive while the track and the Opus library are
     * released.
     */
    public void release() {
        stopAudioAcquisition();
        releaseAudioTrack();
        OpusLib.getInstance().destroyLibrary();
    }

    public void releaseAudioTrack() {
        audioTrack.release();
    }

    /**
     * Stops the SDK session before the microphone read loop.
     */
    public void stopRecording(int type) {
        if (type == 1) {
            SoundCloneSdkManager.getInstance().stopNoiseRecording();
        } else {
            SoundCloneSdkManager.getInstance().stopRecording();
        }
        audioAcquisition.stopRecording();


    }
}

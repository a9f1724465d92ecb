package com.huawei.vassistant.transcription;

import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.RealTimeAsrResponse;

/**
 * 转写功能播放状态回调接口
 *
 */
public interface TranscriptionStateCallback {
    /**
     * 转写开始回调。
     */
    void onTranscriptionStart();

    /**
     * 转写进度更新回调。
     *
     * @param currentTime 当前播放时间戳。
     */
    void onTranscriptionProgressUpdate(long currentTime);

    /**
     * 转写结束回调。
     */
    void onTranscriptionEnd();

    /**
     * onPlaybackProgressUpdate
     * @param currentTime currentTime
     */
    void onPlaybackProgressUpdate(long currentTime);

    /**
     * onPlaybackStart
     */
    void onPlaybackStart();

    /**
     * onPlaybackResourceReady
     * @param duration duration
     */
    void onPlaybackResourceReady(long duration);

    /**
     * onPlaybackStop
     * @param interruptedByTransferringService whether interrupted by transferring service
     */
    void onPlaybackStop(boolean interruptedByTransferringService);

    /**
     * onAgentRelease
     */
    void onAgentRelease();

    /**
     * onPlaybackFinished
     */
    void onPlaybackFinished();

    /**
     * onError
     * @param error error
     */
    void onError(int error);

    /**
     * On Speaker Index Offset
     * @param speakerOffset speaker offset index
     */
    void onSpeakerOffset(int speakerOffset);

    /**
     * On Speak Time Offset
     * @param offTime offset time
     */
    void onSpeakTimeOffset(long offTime);

    /**
     * 实时音频数据流回调
     * @param audioData 实时音频数据流
     */
    void onRefreshAudio(byte[] audioData);

    /**
     * 提供音频数据更新回调
     *
     * @param index 音频数据列的索引
     * @param value 音频数据列的值
     * @param mutableSeekBarSampleData 本地音频数据
     */
    void onSampleData(int index, double value, double[] mutableSeekBarSampleData);

    /**
     * 提供实时音频数据流的大小
     * @param size 实时音频数据流的大小
     */
    void onAudioData(int size);

    /**
     * ASR识别转写对象
     * @param asrResult 识别转写实体
     */
    void onAsrResult(RealTimeAsrResponse asrResult);
}

package com.huawei.vassistant.commonservice.api.record;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * AudioRecordService
 * <p>
 * 此接口为底层录音对象接口
 */
public interface AudioRecordService {
    /**
     * 缓存大小
     */
    int DATA_BUFFER_SIZE = 640;

    /**
     * isRecording
     *
     * @return true if is recording
     */
    boolean isRecording();

    /**
     * is recording
     *
     * @param sessionId session id
     * @return is recording
     */
    boolean isRecording(int sessionId);

    /**
     * start
     *
     * @param needJudgeReachZeroAndFull 是否需要记录零数据和满数据数量,连续为零的数据多少，连续为满数据多少
     * @return start
     */
    int start(boolean needJudgeReachZeroAndFull);

    /**
     * start
     *
     * @param needJudgeReachZeroAndFull 是否需要记录零数据和满数据数量,连续为零的数据多少，连续为满数据多少
     * @param audioAttribute            audioAttribute
     * @return start
     */
    int start(boolean needJudgeReachZeroAndFull, AudioAttribute audioAttribute);


    /**
     * reset
     *
     * @param id id
     * @return audio record service
     */
    @NonNull
    AudioRecordService reset(int id);

    /**
     * 请求音频焦点
     *
     * @param requestAudioFocus flag
     * @return audio record service
     */
    @NonNull
    AudioRecordService setRequestAudioFocus(boolean requestAudioFocus);

    /**
     * stop
     */
    void stop(boolean isTimeLimited);

    /**
     * stop
     *
     * @param force force
     */
    void stop(int sessionId, boolean force);

    /**
     * set cache mode
     *
     * @param cacheMode cache mode
     * @return audio record service
     */
    @NonNull
    AudioRecordService setCacheMode(boolean cacheMode);

    /**
     * is cache mode
     *
     * @return true if cache mode
     */
    boolean isCacheMode();

    /**
     * set max buffer size
     *
     * @param maxBufferSize max buffer size
     * @return audio record service
     */
    @NonNull
    AudioRecordService setMaxBufferSize(int maxBufferSize);

    /**
     * 监听Stream中数据变化
     *
     * @param bufferListener 音频数据监听器
     * @return 录音对象
     */
    @NonNull
    AudioRecordService setBufferListener(@Nullable AudioRecordBufferListener bufferListener);

    /**
     * setStateListener
     *
     * @param recordStateListener listener
     * @return 录音对象
     */
    @NonNull
    AudioRecordService setStateListener(@Nullable AudioRecordStateListener recordStateListener);
}

package com.huawei.vassistant.commonservice.api.record;

import java.util.List;
import java.util.Optional;

/**
 * SimpleAudioRecordService
 * 音频录入service接口
 */
public interface SimpleAudioRecordService {
    /**
     * SAMPLE_RATE_16K
     */
    int SAMPLE_RATE_16K = 16000;

    /**
     * SAMPLE_RATE_44100
     */
    int SAMPLE_RATE_44100 = 44100;

    /**
     * init
     * @param sampleRateInHz sampleRateInHz
     * @param channelConfig channelConfig
     * @param audioFomat audioFomat
     */
    void init(int sampleRateInHz, int channelConfig, int audioFomat);

    /**
     * start recording
     *
     * @param sampleRateInHz sampleRateInHz
     * @param channelConfig channelConfig
     * @param audioFomat audioFomat
     * @return 是否已经开始录制音频数据
     */
    boolean startRecording(int sampleRateInHz, int channelConfig, int audioFomat);

    /**
     * stop record
     */
    void stopRecord();

    /**
     * read data
     *
     * @return optional data
     */
    Optional<byte[]> readData();

    /**
     * read data in list
     * @param isLastData isLastData
     * @return list data
     */
    List<byte[]> readDataInList(boolean isLastData);

    /**
     * release
     */
    void release();
}

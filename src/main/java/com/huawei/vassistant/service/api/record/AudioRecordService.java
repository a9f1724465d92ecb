package com.huawei.vassistant.service.api.record;

import com.huawei.vassistant.commonservice.api.record.AudioRecordStateListener;

/**
 * The Interface AudioRecordService.
 */
public interface AudioRecordService {
    /**
     * 设置录音状态监听器.
     * @param recordStateListener 状态监听器
     */
    void setStateListener(AudioRecordStateListener recordStateListener);

    /**
     * 开始录音.
     * @return 录音启动结果:成功或者失败
     */
    int start();

    /**
     * 原波形数据输出录音启动.
     * @param bufferListener 原波形数据输出
     * @return 录音启动结果:成功或者失败
     */
    int start(AudioRecordBufferListener bufferListener);

    /**
     * 结束录音.
     */
    void stop();
}

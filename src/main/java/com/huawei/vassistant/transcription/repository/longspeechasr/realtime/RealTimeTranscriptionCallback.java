package com.huawei.vassistant.transcription.repository.longspeechasr.realtime;

import com.huawei.vassistant.transcription.repository.longspeechasr.realtime.bean.RealTimeAsrResponse;

/**
 * 实时转写调用方回调
 *
 */
public interface RealTimeTranscriptionCallback {
    /**
     * 当ws连接建立
     */
    void onConnectionEstablished();

    /**
     * 当ws连接断开
     */
    void onConnectionClosed();

    /**
     * 当ws连接出现错误，或者请求错误
     */
    void onError();

    /**
     * 当ws连接返回结果
     *
     * @param response 识别结果
     */
    void onResult(RealTimeAsrResponse response);
}

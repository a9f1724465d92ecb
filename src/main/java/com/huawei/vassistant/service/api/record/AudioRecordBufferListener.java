package com.huawei.vassistant.service.api.record;

/**
 * The Interface AudioRecordBufferListener.
 */
public interface AudioRecordBufferListener {
    /**
     * 音频数据回调.
     * @param data 数据buffer.
     */
    void onBuffer(byte[] data);
}

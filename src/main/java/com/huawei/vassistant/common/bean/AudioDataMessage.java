/*
 * Mutable holder for one recorded audio byte buffer; the setter stores the array reference as
 * given.
 */
package com.huawei.vassistant.common.bean;

/**
 * 音频录制话筒文件数据信息
 *
 */
public class AudioDataMessage {
    private byte[] buffers;

    public byte[] getBuffers() {
        return buffers;
    }

    public void setBuffers(byte[] buffers) {
        this.buffers = buffers;
    }
}

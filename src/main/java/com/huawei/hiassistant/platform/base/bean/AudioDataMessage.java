package com.huawei.hiassistant.platform.base.bean;

/**
 * 一帧采集到的音频：数据、有效长度、音量与音频类型
 */
public class AudioDataMessage {
    private byte[] buffers;

    private int size;

    private int volume;

    private int type;

    public byte[] getBuffers() {
        return buffers;
    }

    public void setBuffers(byte[] buffers) {
        this.buffers = buffers;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getType() {
        return type;
    }
}

/*
 * Holds one chunk of recorded PCM bytes along with the wall-clock time the chunk was wrapped.
 * AudioRecordServiceImpl uses that time to age out cached chunks after 15 s.
 */
package com.huawei.vassistant.commonservice.impl.record;

/**
 * 录音buffer，存放录音数据和时间戳
 */
class AudioBuffer {
    public final byte[] data;
    public final long timestamp;

    /**
     * 构造函数
     *
     * @param data 录音buffer
     */
    public AudioBuffer(byte[] data) {
        this.data = data;
        // The stamp is taken at construction, right after the read returns.
        this.timestamp = System.currentTimeMillis();
    }

    public byte[] getData() {
        return data;
    }

    public int getSize() {
        // A null array counts as size 0, and dispatchBuffers skips such chunks.
        if (data == null) {
            return 0;
        }
        return data.length;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

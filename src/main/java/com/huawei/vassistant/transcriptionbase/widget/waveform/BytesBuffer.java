package com.huawei.vassistant.transcriptionbase.widget.waveform;

import com.huawei.vassistant.base.util.VaLog;

/**
 * BytesBuffer
 *
 */
public class BytesBuffer {
    /**
     * EMPTY
     */
    public static final BytesBuffer EMPTY = new BytesBuffer(new byte[0], -1, 0);

    public static final String TAG = BytesBuffer.class.getSimpleName();

    public final byte[] bytes;

    public int offset;

    public int length;

    /**
     * 根据byte数组长度 构造
     *
     * @param bytes byte数组
     * @param offset 开始位置
     * @param length 长度
     */
    public BytesBuffer(byte[] bytes, int offset, int length) {
        // No checks here; wrap and slice are the factories that validate. Offset -1 appears only
        // in EMPTY, and its length of 0 stops handleSampleBytes before the offset is read.
        this.bytes = bytes;
        this.offset = offset;
        this.length = length;
    }

    /**
     * 从byte数组获取一个BytesBuffer
     *
     * @param bytes byte数组
     * @return 新的BytesBuffer对象
     */
    public static BytesBuffer wrap(byte[] bytes){
        // Null yields the shared EMPTY rather than a new buffer.
        if (bytes == null) {
            return EMPTY;
        }
        return new BytesBuffer(bytes, 0, bytes.length);
    }

    /**
     * 从byte数组的某个切片，构造一个BytesBuffer
     *
     * @param bytes byte数组
     * @param start 开始位置
     * @param len 长度
     * @return 新的BytesBuffer对象
     */
    public static BytesBuffer slice(byte[] bytes, int start, int len) {
        // Any start fails the first test on an empty array, so slicing an empty array always
        // returns EMPTY.
        if (bytes == null || start >= bytes.length || len > bytes.length || start + len > bytes.length) {
            VaLog.i(TAG, "Invalid args(bytes.length, start, len");
            return EMPTY;
        }
        return new BytesBuffer(bytes, start, len);
    }

    /**
     * getBytes
     *
     * @return bytes
     */
    public byte[] getBytes() {
        // Returns a copy of the whole backing array, not only the slice. Callers add getOffset
        // themselves, and changes to the copy do not reach this buffer.
        return this.bytes.clone();
    }

    /**
     * getLength
     *
     * @return length
     */
    public int getLength() {
        return this.length;
    }

    /**
     * getOffset
     *
     * @return offset
     */
    public int getOffset() {
        return this.offset;
    }
}

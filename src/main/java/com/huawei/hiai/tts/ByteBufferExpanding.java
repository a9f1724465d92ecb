/*
 * Queues byte chunks of varying size in one growable array and hands them back oldest first, one
 * chunk per call, under a single static lock. put appends data at position and records each
 * chunk's length in inBytesLens. get removes the oldest length, copies that many bytes from the
 * front and shifts the rest down. reset must run first to allocate the array, because put and get
 * do nothing while it is null; release drops the array again.
 */
package com.huawei.hiai.tts;

import com.huawei.hiai.tts.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class ByteBufferExpanding {

    private static final String TAG = "ByteBufferExpanding";

    public static final byte[] EMPTY_BUFF = new byte[0];

    /**
     * Static, so every instance of this class shares this one lock.
     */
    private static final Object LOCK = new Object();

    private static final int DECODER_OUTPUT_BUFFER_LENGTH = 1152;

    private static final int DECODER_OUTPUT_BUFFER_LENGTH_PCM = 1024;

    /**
     * byte buffer initial size and growth step, in bytes
     */
    private static final int BYTE_BUFFER_ALLOCATE_CAPACITY = 5 * 1024 * 1024;

    /**
     * Lengths of the chunks put but not yet taken, oldest first.
     */
    private final List<Integer> inBytesLens = new ArrayList<>();

    /**
     * the number of data received, in bytes
     */
    private int saveLength;

    /**
     * the number of data read, in bytes
     */
    private int readLength;

    /**
     * Count of bytes currently held, which is also the index where put writes next.
     */
    private int position;

    private final byte[] decodeOutputBytes = new byte[DECODER_OUTPUT_BUFFER_LENGTH];

    private final byte[] decodeOutputBytesPcm = new byte[DECODER_OUTPUT_BUFFER_LENGTH_PCM];

    private byte[] expandingBytes;

    /**
     * Grows by one fixed 5 MiB step, not by doubling; put calls it in a loop until the pending
     * data fits.
     */
    private void expand2xByteBuffer() {
        if (expandingBytes == null) {
            return;
        }
        byte[] newBuffs = new byte[expandingBytes.length + BYTE_BUFFER_ALLOCATE_CAPACITY];
        System.arraycopy(expandingBytes, 0, newBuffs, 0, expandingBytes.length);

        expandingBytes = newBuffs;

        TLog.i(TAG, "expand2xByteBuffer expandingBytes length: " + expandingBytes.length);
    }

    public byte[] get() {
        synchronized (LOCK) {
            if (expandingBytes == null) {
                return EMPTY_BUFF;
            }
            if (position == 0 && inBytesLens.isEmpty()) {
                TLog.i(TAG, "get byteBuffer isEnd, saveLength: " + saveLength + " readLength: " + readLength);
                return EMPTY_BUFF;
            }
            int length = inBytesLens.remove(0);

            byte[] outBytes;
            // If the recorded length exceeds the bytes held, only the bytes actually present are
            // copied.
            if (length > position) {
                outBytes = new byte[position];
                TLog.i(TAG, "get outBytes new byte[] and malloc memory, length: " + position);
            } else {
                // Chunks of 1152 or 1024 bytes reuse a preallocated array, so the next get of the
                // same size overwrites the returned array, and the caller must consume it first.
                // Example: after put of 1152 and then 500 bytes, get returns the shared 1152
                // array, moves the 500 bytes to index 0 and leaves position at 500.
                if (length == DECODER_OUTPUT_BUFFER_LENGTH) {
                    outBytes = decodeOutputBytes;
                } else if (length == DECODER_OUTPUT_BUFFER_LENGTH_PCM) {
                    outBytes = decodeOutputBytesPcm;
                } else {
                    outBytes = new byte[length];
                    TLog.i(TAG, "get outBytes new byte[] and malloc memory, length: " + length);
                }
            }
            int outLength = outBytes.length;
            System.arraycopy(expandingBytes, 0, outBytes, 0, outLength);

            position -= outLength;
            System.arraycopy(expandingBytes, outLength, expandingBytes, 0, position);
            readLength += outLength;
            return outBytes;
        }
    }

    public void put(byte[] data) {
        synchronized (LOCK) {
            if (expandingBytes == null) {
                TLog.i(TAG, "put byteBuffer not init");
                return;
            }
            if (data == null || data.length == 0) {
                return;
            }
            saveLength += data.length;
            while (position + data.length > expandingBytes.length) {
                expand2xByteBuffer();
            }
            for (byte datum : data) {
                expandingBytes[position] = datum;
                ++position;
            }
            inBytesLens.add(data.length);
        }
    }

    public void release() {
        synchronized (LOCK) {
            TLog.i(TAG, "release");
            position = 0;
            saveLength = 0;
            readLength = 0;
            expandingBytes = null;
        }
    }

    public void reset() {
        synchronized (LOCK) {
            TLog.i(TAG, "reset ByteBufferExpanding Object");
            inBytesLens.clear();
            position = 0;
            saveLength = 0;
            readLength = 0;
            // An array that was never expanded is kept; an expanded or missing array is replaced
            // by a fresh 5 MiB one, so reset also shrinks the buffer.
            if (expandingBytes != null && expandingBytes.length <= BYTE_BUFFER_ALLOCATE_CAPACITY) {
                TLog.i(TAG, "expandingBytes already initialized");
            } else {
                expandingBytes = new byte[BYTE_BUFFER_ALLOCATE_CAPACITY];
            }
        }
    }
}

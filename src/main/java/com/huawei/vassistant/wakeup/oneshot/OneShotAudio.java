/*
 * Reads a begin and end frame from the first non-empty audio buffer and turns them into byte
 * offsets at 320 bytes per frame. A buffer under 8 bytes or an all-zero pair leaves the boundary
 * unset, out-of-range frames are replaced, and reset re-arms header parsing.
 */
package com.huawei.vassistant.wakeup.oneshot;

import com.huawei.vassistant.wakeup.util.Logger;

class OneShotAudio {
    private static final String TAG = "OneShotAudio";

    private static final int BYTES_PER_FRAME = 320;

    private boolean needHeader = true;

    private int beginOffset;

    private int endOffset;

    int currentOffset;

    private int toUnsigned(byte value) {
        return value & 0xff;
    }

    private int frameToStartOffset(int frame) {
        return frame >= 0 ? frame * BYTES_PER_FRAME : 0;
    }

    private int frameToEndOffset(int frame) {
        // Offset of the last byte in the frame, e.g. frame 10 gives 11 * 320 - 1 = 3519 while its
        // start offset is 3200.
        return frame >= 0 ? (frame + 1) * BYTES_PER_FRAME - 1 : 0;
    }

    public boolean isBoundaryReached() {
        return currentOffset >= endOffset;
    }

    // 判断buffer是否为头包
    public void onAudioData(byte[] buffer) {
        if (buffer != null && buffer.length != 0 && needHeader) {
            parseHeader(buffer);
            // Cleared even when parseHeader rejects the buffer, so only the first non-empty buffer
            // after construction or reset is read.
            needHeader = false;
        }
    }

    private void parseHeader(byte[] buffer) {
        if (buffer.length < 8) {
            Logger.error(TAG, "parseHeader error");
            return;
        }

        // Bytes 0-1 and 2-3 are little-endian 16-bit values; the high byte keeps its sign, so a
        // value with its top bit set comes out negative and is then replaced in setBoundaryFrames.
        int beginFrames = (buffer[1] << 8) + toUnsigned(buffer[0]);
        int endFrames = (buffer[3] << 8) + toUnsigned(buffer[2]);
        if (beginFrames == 0 && endFrames == 0) {
            Logger.warn(TAG, "no boundary in header");
            return;
        }

        setBoundaryFrames(beginFrames, endFrames);
    }

    public void reset() {
        beginOffset = 0;
        endOffset = 0;
        currentOffset = 0;
        needHeader = true;
    }

    private void setBoundaryFrames(int beginFrames, int endFrames) {
        int tempBegin = beginFrames;
        // A bad begin becomes frame 0 and a bad end frame 199, giving offsets 0 and 63999.
        if (tempBegin < 0 || tempBegin > 199) {
            Logger.warn(TAG, "invalid start_frame: " + tempBegin);
            tempBegin = 0;
        }
        int tempEnd = endFrames;
        if (endFrames < 0 || endFrames > 199) {
            Logger.warn(TAG, "invalid end_frame: " + endFrames);
            tempEnd = 199;
        }

        beginOffset = frameToStartOffset(tempBegin);
        endOffset = frameToEndOffset(tempEnd);

        Logger.info(TAG, "begin_frame: " + tempBegin + ", end_frame: " + tempEnd);
    }

    public void setBoundaryIfUnset(int begin, int end) {
        // endOffset is at least 319 after any setBoundaryFrames call, so a positive value means a
        // boundary was set since the last reset.
        if (endOffset > 0) {
            Logger.warn(TAG, "already set boundary, ignore " + begin + ", " + end);
            return;
        }

        setBoundaryFrames(begin, end);
    }
}

// Stand-in for the maker's audio device kit ByteUtils: hex dump of bytes, and a reader of
// type-length-value entries (one type byte, one unsigned length byte, then the value) in a frame.
package com.huawei.hiaudiodevicekit.utils;

import com.huawei.hiaudiodevicekit.audiobluetooth.protocol.entity.FrameParseListener;

import java.util.Arrays;

public class ByteUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(data.length * 2);
        for (byte b : data) {
            builder.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return builder.toString();
    }

    /**
     * Reads the entries from offset on; stops at the first entry that runs past the end.
     */
    public static void parseTlv(byte[] data, int offset, FrameParseListener listener) {
        if (data == null || listener == null) {
            return;
        }
        int index = offset;
        while (index + 2 <= data.length) {
            byte type = data[index];
            int length = data[index + 1] & 0xff;
            int start = index + 2;
            if (start + length > data.length) {
                return;
            }
            listener.onParse(type, length, Arrays.copyOfRange(data, start, start + length));
            index = start + length;
        }
    }
}

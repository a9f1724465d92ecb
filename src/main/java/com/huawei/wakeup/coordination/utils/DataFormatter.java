/*
 * Converts between numbers and byte arrays and formats bytes as hex for the coordination packets.
 * Int and long conversions use big-endian order, most significant byte first, while the float pair
 * uses little-endian IEEE 754 bytes; int2ByteArray and byteArray2Int, long2ByteArray and
 * byteArray2Long, float2Bytes and bytes2Float undo each other.
 */
package com.huawei.wakeup.coordination.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DataFormatter {
    private static final int BITNUM_OF_ONE_BYTE = 8;

    private static final int BITNUM_OF_TWO_BYTES = 16;

    private static final int LENGTH_OF_ARRAY = 4;

    private static final int BITNUM_OF_THREE_BYTES = 24;

    private DataFormatter() {}

    /**
     * byteArray2Int
     *
     * @param byteArray byteArray
     * @return int data
     */
    public static int byteArray2Int(byte[] byteArray) {
        // Reads the first four bytes big-endian and ignores any more; null or shorter arrays give
        // 0, e.g. {0x00, 0x00, 0x01, 0x2C} gives 300.
        if (byteArray != null) {
            if (byteArray.length >= LENGTH_OF_ARRAY) {
                return (byteArray[3] & 0xff) | ((byteArray[2] & 0xff) << BITNUM_OF_ONE_BYTE)
                    | ((byteArray[1] & 0xff) << BITNUM_OF_TWO_BYTES)
                    | ((byteArray[0] & 0xff) << BITNUM_OF_THREE_BYTES);
            }
        }
        return 0;
    }

    /**
     * threeByteArrayToInt
     *
     * @param byteArray byteArray
     * @return int data
     */
    public static int threeByteArrayToInt(byte[] byteArray) {
        // Reads bytes 0 to 2 big-endian, so {0x01, 0x00, 0x00} gives 65536; callers must pass at
        // least three bytes, since only null is handled.
        if (byteArray == null) {
            return 0;
        }
        return (byteArray[2] & 0xff) | ((byteArray[1] & 0xff) << BITNUM_OF_ONE_BYTE)
            | ((byteArray[0] & 0xff) << BITNUM_OF_TWO_BYTES);
    }

    /**
     * int2byteArray
     *
     * @param intValue int value
     * @return big-endian byte array
     */
    public static byte[] int2ByteArray(int intValue) {
        // Each byte is the value shifted down and masked, most significant first, e.g. 300 becomes
        // {0x00, 0x00, 0x01, 0x2C} and -1 becomes four 0xFF bytes.
        byte[] rt = new byte[LENGTH_OF_ARRAY];
        rt[0] = (byte)((intValue >> BITNUM_OF_THREE_BYTES) & 0xff);
        rt[1] = (byte)((intValue >> BITNUM_OF_TWO_BYTES) & 0xff);
        rt[2] = (byte)((intValue >> BITNUM_OF_ONE_BYTE) & 0xff);
        rt[3] = (byte)(intValue & 0xff);
        return rt;
    }

    /**
     * long2ByteArray
     *
     * @param longValue longValue
     * @return byte[]
     */
    public static byte[] long2ByteArray(long longValue) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < bytes.length; i++) {
            // For i = 0 the shift is 56 and takes the top byte; each step lowers it by 8, down to
            // 0 for the last byte.
            bytes[i] = (byte)((longValue >> (64 - (i + 1) * 8)) & 0xffL);
        }
        return bytes;
    }

    /**
     * byteArray2Long
     *
     * @param byteArray byteArray
     * @return long data
     */
    public static long byteArray2Long(byte[] byteArray) {
        // The array must hold exactly eight bytes: more make put throw BufferOverflowException and
        // fewer make getLong throw BufferUnderflowException; flip moves the read position back to
        // 0 before getLong.
        ByteBuffer byteBuffer = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
        byteBuffer.put(byteArray, 0, byteArray.length);
        ((Buffer) byteBuffer).flip();
        return byteBuffer.getLong();
    }

    /**
     * byteToHex
     *
     * @param byteArray byteArray
     * @param split split
     * @return return
     */
    public static String byteArray2Hex(byte[] byteArray, String split) {
        if (byteArray == null || byteArray.length <= 0) {
            return "";
        }
        // Capacity allows two hex digits plus one separator per byte.
        StringBuilder sbTemp = new StringBuilder(byteArray.length * (2 + split.length()));
        String hexView;
        for (byte aByte : byteArray) {
            hexView = Integer.toHexString(aByte & 0xff);
            if (hexView.length() == 1) {
                sbTemp.append("0");
            }
            sbTemp.append(hexView);
            if (!"".equals(split)) {
                sbTemp.append(split);
            }
        }
        // The last separator is cut off, so {0x0A, 0xFF} with ":" gives "0a:ff"; with an empty
        // separator nothing is removed.
        return sbTemp.substring(0, sbTemp.length() - split.length());
    }

    /**
     * bytes2Float
     *
     * @param arrayByte arrayByte
     * @return result
     */
    public static float bytes2Float(byte[] arrayByte) {
        int i;
        int index = 0;
        // Bytes are read little-endian, and each mask after an OR clears the sign extension of the
        // byte just added, e.g. {0x00, 0x00, 0x80, 0x3F} gives bits 0x3F800000, which is 1.0f; at
        // least four bytes are read.
        i = (int) (arrayByte[index++] & 0xff | (((long)(arrayByte[index++])) << BITNUM_OF_ONE_BYTE));
        i &= 0xffff;
        i |= ((long)arrayByte[index++]) << BITNUM_OF_TWO_BYTES;
        i &= 0xffffff;
        i |= ((long)arrayByte[index]) << BITNUM_OF_THREE_BYTES;
        return Float.intBitsToFloat(i);
    }

    /**
     * float2Bytes
     *
     * @param floatValue floatValue
     * @return result ieeeBytes
     */
    public static byte[] float2Bytes(float floatValue) {
        /* to convert the float to Big Endian byte array */
        int bits = Float.floatToIntBits(floatValue);
        // The bits are split big-endian first and the copy is then reversed, so 1.0f becomes
        // {0x00, 0x00, 0x80, 0x3F}, the order bytes2Float reads.
        byte[] bytes = new byte[LENGTH_OF_ARRAY];
        for (int i = 0; i < LENGTH_OF_ARRAY; i++) {
            bytes[i] = (byte)(bits >> (BITNUM_OF_THREE_BYTES - i * BITNUM_OF_ONE_BYTE));
        }
        byte[] ieeeBytes = new byte[LENGTH_OF_ARRAY];
        System.arraycopy(bytes, 0, ieeeBytes, 0, LENGTH_OF_ARRAY);
        /* to convert the Big Endian byte array to Little Endian byte array */
        byte temp;
        temp = ieeeBytes[0];
        ieeeBytes[0] = ieeeBytes[3];
        ieeeBytes[3] = temp;
        temp = ieeeBytes[1];
        ieeeBytes[1] = ieeeBytes[2];
        ieeeBytes[2] = temp;
        return ieeeBytes;
    }
}

package com.huawei.sdkhiai.translate.encode;

public class OpusLib {
    private static final int MASK = 0xff;

    private static final int BIT_24 = 24;

    private static final int BIT_16 = 16;

    private static final int BIT_8 = 8;

    private static final String TAG = "OpusLib";

    public static OpusLib getInstance() {
        return OpusLib.Instance.opusLib;
    }

    private OpusLib() {}

    /**
     * merge more than one byte array to one byte array
     *
     * @param allByte byte arrays
     * @return byte array
     */
    public byte[] byteMergerAll(byte[]... allByte) {
        // The lengths are summed first so the result is allocated once, then the arrays are copied
        // in argument order. Example: {1,2} and {3} give {1,2,3}. No argument may be null.
        int allLen = 0;
        for (byte[] bytes : allByte) {
            allLen += bytes.length;
        }
        byte[] allBytes = new byte[allLen];
        int curPos = 0;
        for (byte[] bytes : allByte) {
            System.arraycopy(bytes, 0, allBytes, curPos, bytes.length);
            curPos += bytes.length;
        }
        return allBytes;
    }

    /**
     * integer to byte[4], high byte front
     *
     * @param a value
     * @return byte[4]
     */
    public byte[] intToByteArray(final int a) {
        byte[] ret = new byte[4];
        // The mask keeps one byte per slot. Example: 0x01020304 gives {1,2,3,4}; -1 gives four
        // 0xFF bytes.
        ret[0] = (byte) ((a >> BIT_24) & MASK);
        ret[1] = (byte) ((a >> BIT_16) & MASK);
        ret[2] = (byte) ((a >> BIT_8) & MASK);
        ret[3] = (byte) (a & MASK);
        return ret;
    }

    /**
     * Holder class: the singleton is created on the first getInstance call, once, through JVM
     * class initialization.
     */
    public static class Instance {
        static OpusLib opusLib = new OpusLib();

        private Instance() {}
    }
}

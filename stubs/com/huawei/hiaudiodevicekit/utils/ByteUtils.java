// Stand-in for the maker's audio device kit class com.huawei.hiaudiodevicekit.utils.ByteUtils:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiaudiodevicekit.utils;

public class ByteUtils {
    public static String toHexString(byte[] p0) {
        return "";
    }

    public static void parseTlv(byte[] p0, int p1, Object p2) {
    }
}

// Stand-in for the maker's voice component SDK class com.huawei.voice.cs.util.ShareMemoryUtil:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.voice.cs.util;

public class ShareMemoryUtil {
    public static <R> R readFromMemory(Object p0) {
        return null;
    }

    public static <R> R writeToMemory(String p0, Object p1, android.graphics.Bitmap p2) {
        return null;
    }
}

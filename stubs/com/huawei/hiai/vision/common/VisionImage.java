// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.common.VisionImage:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.common;

public class VisionImage {
    public <R> R getBitmap() {
        return null;
    }

    public static <R> R fromBitmap(android.graphics.Bitmap p0) {
        return null;
    }
}

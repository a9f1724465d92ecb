// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.common.Frame:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.common;

public class Frame {
    public void setBitmap(android.graphics.Bitmap p0) {
    }
}

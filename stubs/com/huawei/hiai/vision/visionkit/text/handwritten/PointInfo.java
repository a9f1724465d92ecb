// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.text.handwritten.PointInfo:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.text.handwritten;

public class PointInfo {
    public float getPointX() {
        return 0f;
    }

    public float getPointY() {
        return 0f;
    }
}

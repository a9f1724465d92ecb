// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.text.handwritten.HandwrittenPointGroup:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.text.handwritten;

public class HandwrittenPointGroup {
    public void setPointList(java.util.List<com.huawei.hiai.vision.visionkit.text.handwritten.PointInfo> p0) {
    }

    public <R> R toBundle() {
        return null;
    }

    public java.util.List<com.huawei.hiai.vision.visionkit.text.handwritten.PointInfo> getPointList() {
        return null;
    }
}

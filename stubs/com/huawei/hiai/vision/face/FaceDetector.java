// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.face.FaceDetector:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.face;

public class FaceDetector {
    public FaceDetector() {
    }

    public FaceDetector(android.content.Context p0) {
    }

    public boolean getAvailability() {
        return false;
    }

    public void setConfiguration(com.huawei.hiai.vision.visionkit.face.FaceDetectConfiguration p0) {
    }

    public int detect(com.huawei.hiai.vision.common.VisionImage p0, java.util.List<com.huawei.hiai.vision.visionkit.face.Face> p1, Object p2) {
        return 0;
    }

    public void release() {
    }

    public void prepare() {
    }
}

// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.image.detector.VisualIntentionDetector:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.image.detector;

public class VisualIntentionDetector {
    public VisualIntentionDetector() {
    }

    public VisualIntentionDetector(Object p0) {
    }

    public VisualIntentionDetector(android.content.Context p0) {
    }

    public boolean getAvailability() {
        return false;
    }

    public void setConfiguration(com.huawei.hiai.vision.visionkit.image.detector.VisualIntentionConfiguration p0) {
    }

    public void prepare() {
    }

    public int release() {
        return 0;
    }

    public int detect(Object p0, com.huawei.hiai.vision.visionkit.image.detector.VisualIntentionResult p1, Object p2) {
        return 0;
    }
}

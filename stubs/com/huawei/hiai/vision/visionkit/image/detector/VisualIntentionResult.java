// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.image.detector.VisualIntentionResult:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.image.detector;

public class VisualIntentionResult {
    public int getHasText() {
        return 0;
    }

    public int getHasClothing() {
        return 0;
    }

    public int getNeedTranslated() {
        return 0;
    }

    public int getHasQrCode() {
        return 0;
    }
}

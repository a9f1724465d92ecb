// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.image.detector.VisualIntentionConfiguration:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.image.detector;

public class VisualIntentionConfiguration extends com.huawei.hiai.vision.visionkit.common.VisionConfiguration {
    public static class Builder {
    }
}

// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.face.FaceDetectConfiguration:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.face;

public class FaceDetectConfiguration extends com.huawei.hiai.vision.visionkit.common.VisionConfiguration {
    public static class Builder {
    }
}

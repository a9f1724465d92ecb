// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.common.VisionCallback:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.common;

public class VisionCallback<T> {
    public void onResult(com.huawei.hiai.vision.visionkit.image.cardrectify.CardRectifyDetectResult p0) {
    }

    public void onError(int p0) {
    }

    public void onResult(com.huawei.hiai.vision.visionkit.text.Text p0) {
    }
}

// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.image.cardrectify.CardRectifyDetectResult:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.image.cardrectify;

public class CardRectifyDetectResult {
    public void copyData(com.huawei.hiai.vision.visionkit.image.cardrectify.CardRectifyDetectResult p0) {
    }

    public void setImage(android.graphics.Bitmap p0) {
    }
}

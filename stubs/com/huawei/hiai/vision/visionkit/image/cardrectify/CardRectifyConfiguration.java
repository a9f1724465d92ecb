// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.image.cardrectify.CardRectifyConfiguration:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.image.cardrectify;

public class CardRectifyConfiguration extends com.huawei.hiai.vision.visionkit.common.VisionConfiguration {
    public <R> R getParam() {
        return null;
    }

    public boolean getProcessMode() {
        return false;
    }

    public static class Builder {
    }
}

// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.text.config.HandwrittenConfiguration:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.text.config;

public class HandwrittenConfiguration extends com.huawei.hiai.vision.visionkit.common.VisionConfiguration {
    public boolean getProcessMode() {
        return false;
    }

    public <R> R toBundle() {
        return null;
    }

    public static class Builder {
    }
}

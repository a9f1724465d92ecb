// Stand-in for the maker's HiAI vision SDK class com.huawei.hiai.vision.visionkit.text.config.DocConverterConfiguration:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiai.vision.visionkit.text.config;

public class DocConverterConfiguration extends com.huawei.hiai.vision.visionkit.common.VisionConfiguration {
    public <R> R getParam() {
        return null;
    }

    public static class Builder {
    }
}

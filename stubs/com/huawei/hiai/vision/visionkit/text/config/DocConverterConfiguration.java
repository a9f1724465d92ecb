// Stand-in for the maker's HiAI vision SDK DocConverterConfiguration: the configuration of its detector (see VisionConfiguration).
package com.huawei.hiai.vision.visionkit.text.config;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class DocConverterConfiguration extends VisionConfiguration {
    private DocConverterConfiguration(android.os.Bundle params) {
        super(params);
    }

    public static class Builder extends VisionConfiguration.BaseBuilder<Builder> {

        public DocConverterConfiguration build() {
            return new DocConverterConfiguration(new android.os.Bundle(params));
        }
    }
}

// Stand-in for the maker's HiAI vision SDK HandwrittenConfiguration: the configuration of its detector (see VisionConfiguration).
package com.huawei.hiai.vision.visionkit.text.config;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class HandwrittenConfiguration extends VisionConfiguration {
    private HandwrittenConfiguration(android.os.Bundle params) {
        super(params);
    }

    public static class Builder extends VisionConfiguration.BaseBuilder<Builder> {

        public HandwrittenConfiguration build() {
            return new HandwrittenConfiguration(new android.os.Bundle(params));
        }
    }
}

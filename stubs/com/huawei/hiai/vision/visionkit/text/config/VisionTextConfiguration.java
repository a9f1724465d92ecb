// Stand-in for the maker's HiAI vision SDK VisionTextConfiguration: the configuration of its detector (see VisionConfiguration).
package com.huawei.hiai.vision.visionkit.text.config;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VisionTextConfiguration extends VisionConfiguration {
    private VisionTextConfiguration(android.os.Bundle params) {
        super(params);
    }

    public static class Builder extends VisionConfiguration.BaseBuilder<Builder> {
        public Builder setAppType(int value) {
            params.putInt("app_type", value);
            return this;
        }

        public Builder setDetectType(int value) {
            params.putInt("detect_type", value);
            return this;
        }

        public Builder setLanguage(int value) {
            params.putInt("language", value);
            return this;
        }

        public Builder setDetectEndCloudMode(int value) {
            params.putInt("detect_end_cloud_mode", value);
            return this;
        }
        public VisionTextConfiguration build() {
            return new VisionTextConfiguration(new android.os.Bundle(params));
        }
    }
}

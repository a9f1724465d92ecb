// Stand-in for the maker's HiAI vision SDK VisualIntentionConfiguration: the configuration of its detector (see VisionConfiguration).
package com.huawei.hiai.vision.visionkit.image.detector;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class VisualIntentionConfiguration extends VisionConfiguration {
    private VisualIntentionConfiguration(android.os.Bundle params) {
        super(params);
    }

    public static class Builder extends VisionConfiguration.BaseBuilder<Builder> {
        public Builder setTextDetect(boolean value) {
            params.putBoolean("text_detect", value);
            return this;
        }

        public Builder setClothingDetect(boolean value) {
            params.putBoolean("clothing_detect", value);
            return this;
        }

        public Builder setQrCodeDetect(boolean value) {
            params.putBoolean("qrcode_detect", value);
            return this;
        }

        public Builder setTranslatedDetect(boolean value) {
            params.putBoolean("translated_detect", value);
            return this;
        }
        public VisualIntentionConfiguration build() {
            return new VisualIntentionConfiguration(new android.os.Bundle(params));
        }
    }
}

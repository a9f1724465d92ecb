// Stand-in for the maker's HiAI vision SDK CardRectifyConfiguration: the configuration of its detector (see VisionConfiguration).
package com.huawei.hiai.vision.visionkit.image.cardrectify;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class CardRectifyConfiguration extends VisionConfiguration {
    private CardRectifyConfiguration(android.os.Bundle params) {
        super(params);
    }

    public static class Builder extends VisionConfiguration.BaseBuilder<Builder> {

        public CardRectifyConfiguration build() {
            return new CardRectifyConfiguration(new android.os.Bundle(params));
        }
    }
}

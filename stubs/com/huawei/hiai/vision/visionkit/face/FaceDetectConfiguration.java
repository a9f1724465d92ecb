// Stand-in for the maker's HiAI vision SDK FaceDetectConfiguration: the configuration of its detector (see VisionConfiguration).
package com.huawei.hiai.vision.visionkit.face;

import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;

public class FaceDetectConfiguration extends VisionConfiguration {
    private FaceDetectConfiguration(android.os.Bundle params) {
        super(params);
    }

    public static class Builder extends VisionConfiguration.BaseBuilder<Builder> {

        public FaceDetectConfiguration build() {
            return new FaceDetectConfiguration(new android.os.Bundle(params));
        }
    }
}

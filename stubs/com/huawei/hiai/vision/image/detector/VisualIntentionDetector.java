// Stand-in for the maker's HiAI vision SDK VisualIntentionDetector: detects what an image holds (text,
// clothing, QR code) on the HiAI vision engine. The engine is not on this device: it is not available
// (getAvailability -1), and prepare and detect fail with -1.
package com.huawei.hiai.vision.image.detector;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.image.detector.VisualIntentionConfiguration;
import com.huawei.hiai.vision.visionkit.image.detector.VisualIntentionResult;

public class VisualIntentionDetector {
    public static final int UNAVAILABLE = -1;

    public VisualIntentionDetector(Context context) {
    }

    public int getAvailability() {
        return UNAVAILABLE;
    }

    public void setConfiguration(VisualIntentionConfiguration configuration) {
    }

    public int prepare() {
        return UNAVAILABLE;
    }

    public int detect(VisionImage image, VisualIntentionResult result, VisionCallback<VisualIntentionResult> callback) {
        if (callback != null) {
            callback.onError(UNAVAILABLE);
        }
        return UNAVAILABLE;
    }

    public int release() {
        return 0;
    }
}

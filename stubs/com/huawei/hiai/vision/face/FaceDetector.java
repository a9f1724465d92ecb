// Stand-in for the maker's HiAI vision SDK FaceDetector. The vision engine is not on this device:
// availability, prepare and detect answer ERROR_NOT_AVAILABLE (0 would be success) and find no faces.
package com.huawei.hiai.vision.face;

import android.content.Context;

import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.face.Face;
import com.huawei.hiai.vision.visionkit.face.FaceDetectConfiguration;

import java.util.List;

public class FaceDetector {
    public static final int ERROR_NOT_AVAILABLE = -1;

    public FaceDetector(Context context) {
    }

    public int getAvailability() {
        return ERROR_NOT_AVAILABLE;
    }

    public void setConfiguration(FaceDetectConfiguration configuration) {
    }

    public int prepare() {
        return ERROR_NOT_AVAILABLE;
    }

    public int detect(VisionImage image, List<Face> faces, Object callback) {
        return ERROR_NOT_AVAILABLE;
    }

    public void release() {
    }
}

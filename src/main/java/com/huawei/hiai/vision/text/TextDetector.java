package com.huawei.hiai.vision.text;

import android.content.Context;

import com.huawei.hiai.pdk.utils.HiAILog;
import com.huawei.hiai.vision.common.VisionBase;
import com.huawei.hiai.vision.common.VisionCallback;
import com.huawei.hiai.vision.common.VisionImage;
import com.huawei.hiai.vision.visionkit.common.Frame;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.text.Text;
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration;

import org.json.JSONObject;

/**
 * OCR detector over the HiAI vision engine. Like its siblings it needs the engine's ability, which
 * comes only through a VisionBase connection; without one every call answers NO_ABILITY (0 would
 * be success) and finds no text.
 */
public class TextDetector extends VisionBase {
    public static final String TAG = "TextDetector";
    public static final int NO_ABILITY = -2;
    public static final int INPUT_ERROR = 200;
    private VisionTextConfiguration mTextConfiguration;

    public TextDetector(Context context) {
        super(context);
        this.mTextConfiguration = (new VisionTextConfiguration.Builder()).build();
    }

    public void setVisionConfiguration(VisionTextConfiguration configuration) {
        this.mTextConfiguration = configuration;
    }

    @Override
    public VisionConfiguration getConfiguration() {
        return this.mTextConfiguration;
    }

    public int getAvailability() {
        HiAILog.e(TAG, "vision engine ability is not available");
        return NO_ABILITY;
    }

    public int prepare() {
        return getAvailability();
    }

    public int detect(VisionImage image, Text result, VisionCallback<Text> callback) {
        if (image == null || (result == null && callback == null)) {
            return INPUT_ERROR;
        }
        return getAvailability();
    }

    /**
     * The engine's JSON result for the frame, or null when there is none.
     */
    public JSONObject detect(Frame frame, VisionCallback<JSONObject> callback) {
        getAvailability();
        return null;
    }

    public void release() {
        HiAILog.d(TAG, "release");
    }
}

// Stand-in for the maker's HiAI vision SDK VisionBase: the base of the vision detectors and the
// connection to the HiAI vision engine service. The engine is not on this device: init reports
// onServiceDisconnect to its callback at once, a detector has no plugin requests, configuration or
// engine abilities (mAbility null), and prepare and getResult fail with ENGINE_UNAVAILABLE. Image checks,
// bitmap scaling and the Gson the detectors decode results with are real.
package com.huawei.hiai.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.gson.Gson;
import com.huawei.hiai.pdk.pluginservice.PluginRequest;
import com.huawei.hiai.vision.visionkit.common.VisionConfiguration;
import com.huawei.hiai.vision.visionkit.common.VisionParam;

import java.util.Collections;
import java.util.List;

public abstract class VisionBase {
    public static final int ENGINE_UNAVAILABLE = -1;

    /** An image a detector can take. */
    public static final int IMAGE_OK = 210;

    /** An image with no bitmap. */
    public static final int IMAGE_INVALID = 200;

    /** The longest side of the bitmap handed to the engine. */
    private static final int MAX_BITMAP_SIDE = 1920;

    private static final Gson GSON = new Gson();

    /** The engine's abilities (limits by name); none without an engine. */
    protected Bundle mAbility;

    public VisionBase() {
    }

    public VisionBase(Context context) {
    }

    public static void init(Context context, ConnectionCallback callback) {
        if (callback != null) {
            callback.onServiceDisconnect();
        }
    }

    public static void destroy() {
    }

    public int getAPIID() {
        return 0;
    }

    public int getEngineType() {
        return 0;
    }

    public List<PluginRequest> getPluginRequest() {
        return Collections.emptyList();
    }

    public VisionConfiguration getConfiguration() {
        return null;
    }

    public int prepare() {
        return ENGINE_UNAVAILABLE;
    }

    public Gson getGson() {
        return GSON;
    }

    public int checkVisionImage(VisionImage image) {
        return image == null || image.getBitmap() == null ? IMAGE_INVALID : IMAGE_OK;
    }

    /** The image's bitmap, scaled down so its longest side is at most 1920 pixels. */
    public Bitmap getTargetBitmap(VisionImage image) {
        Bitmap bitmap = image.getBitmap();
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= MAX_BITMAP_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_BITMAP_SIDE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
            Math.round(bitmap.getHeight() * scale), true);
    }

    /** Runs a request on the engine: there is none, so the request fails. */
    public int getResult(boolean isAsync, Bundle params, int processMode, IHiAIVisionCallback callback,
            VisionParam param) {
        return ENGINE_UNAVAILABLE;
    }
}

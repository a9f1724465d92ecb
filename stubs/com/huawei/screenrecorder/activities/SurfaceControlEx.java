/* Stand-in for the phone maker's framework extension SurfaceControlEx (com.huawei.screenrecorder.activities); no registry serves it. Screenshots of the whole screen are for system apps: none is taken (null). */
package com.huawei.screenrecorder.activities;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class SurfaceControlEx {
    public static Bitmap screenshot(Rect crop, int width, int height, int rotation) {
        return null;
    }
}

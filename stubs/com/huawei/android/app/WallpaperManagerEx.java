/* Stand-in for the phone maker's framework extension WallpaperManagerEx (com.huawei.android.app); no registry serves it. The maker's blurred wallpaper is not kept on stock Android. */
package com.huawei.android.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.android.util.NoExtAPIException;

public class WallpaperManagerEx {
    public static Bitmap getBlurBitmap(WallpaperManager manager, Rect rect) {
        throw new NoExtAPIException("getBlurBitmap");
    }
}

// Stand-in for the maker's HiAI vision SDK VisionImage: the image handed to a detector (a Bitmap).
package com.huawei.hiai.vision.common;

import android.graphics.Bitmap;

public class VisionImage {
    private final Bitmap bitmap;

    private VisionImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static VisionImage fromBitmap(Bitmap bitmap) {
        return new VisionImage(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

// Stand-in for the maker's HiAI vision SDK CardRectifyDetectResult: the result of rectifying a card
// photo: the rectified image (copyData takes another result's).
package com.huawei.hiai.vision.visionkit.image.cardrectify;

import android.graphics.Bitmap;

public class CardRectifyDetectResult {
    private Bitmap image;

    public void copyData(CardRectifyDetectResult other) {
        if (other != null) {
            image = other.image;
        }
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}

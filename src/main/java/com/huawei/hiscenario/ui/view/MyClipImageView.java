/*
 * Draws the rounded image as usual. Then, for bitmaps at least 1000 pixels wide, it paints the
 * right-hand square of the bitmap, scaled to the view's height, over the top-left corner.
 */
package com.huawei.hiscenario.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

public class MyClipImageView extends RoundCornerImageView {
    public MyClipImageView(@NonNull Context context) {
        this(context, null);
    }

    public MyClipImageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MyClipImageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable bg = getDrawable();
        if (bg == null) {
            return;
        }
        if (getHeight() == 0 || getWidth() == 0) {
            return;
        }
        if (!(bg instanceof BitmapDrawable)) {
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) bg).getBitmap();
        if (bitmap == null) {
            return;
        }
        // Narrower bitmaps keep only the normal drawing from super.
        if (bitmap.getWidth() < 1000) {
            return;
        }

        // draw the right-hand square of the bitmap, scaled to the view height
        Bitmap b = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Example: a 1200 by 600 bitmap in a view 300 high gives ratio 0.5 and diff 600, so
        // columns 600 to 1200 are cut out and drawn as a 300 by 300 square.
        float newRatio = (float) (getMeasuredHeight() * 1.0) / b.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(newRatio, newRatio);
        // createBitmap needs diff to be at least 0, so the bitmap must be at least as wide as it
        // is tall.
        int diff = b.getWidth() - b.getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(b, diff, 0, b.getHeight(), b.getHeight(), matrix, false);
        canvas.drawBitmap(newBitmap, 0f, 0f, null);

        // Set during drawing, so it applies to later frames.
        setScaleType(ScaleType.FIT_XY);
    }
}

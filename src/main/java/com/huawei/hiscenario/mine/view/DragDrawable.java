package com.huawei.hiscenario.mine.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A picture of a card taken when its drag starts, drawn by the floating drag view. The picture
 * is optionally drawn half transparent, so the list shows through while dragging.
 */
public class DragDrawable extends Drawable {
    private final Bitmap snapshot;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DragDrawable(View view, boolean translucent) {
        int width = Math.max(view.getWidth(), 1);
        int height = Math.max(view.getHeight(), 1);
        snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(snapshot));
        if (translucent) {
            paint.setAlpha(204);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(snapshot, null, getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return snapshot.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return snapshot.getHeight();
    }
}

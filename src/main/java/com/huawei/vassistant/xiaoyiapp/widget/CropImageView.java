/*
 * Draws the image through a circular clip centered in the view, with a radius of half the smaller
 * side; a 200×100 view gets radius 50 at (100, 50).
 */
package com.huawei.vassistant.xiaoyiapp.widget;

import android.graphics.Canvas;
import android.graphics.Path;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view clipped to a centered circle
 *
 */
class CropImageView extends AppCompatImageView {
    public Path clipPath = new Path();

    protected CropImageView() {
        super(null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float radius = Math.min(width, height) / 2f;
        clipPath.reset();
        clipPath.addCircle(width / 2f, height / 2f, radius, Path.Direction.CW);

        // Saving and restoring the canvas keeps the clip from affecting anything drawn on this
        // canvas afterwards.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}

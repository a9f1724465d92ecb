package io.noties.markwon.ext.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

/**
 * Image of an inline HTML block, with rounded corners.
 */
public class CustomImageView extends ImageView {
    private final Path clipPath = new Path();
    private float[] cornerRadii;

    public CustomImageView(Context context) {
        super(context);
    }

    /**
     * Sets the corner radii in pixels.
     *
     * @param radii top-left, top-right, bottom-right, bottom-left
     */
    public void setCornerRadii(float[] radii) {
        cornerRadii = radii;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadii == null) {
            super.onDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(AspectRatioLayout.roundPath(clipPath, getWidth(), getHeight(), cornerRadii));
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}

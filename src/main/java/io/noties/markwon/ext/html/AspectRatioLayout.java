package io.noties.markwon.ext.html;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.LinearLayout;

/**
 * Box of an inline HTML block: a LinearLayout that can hold a fixed width or height, keep an
 * aspect ratio (width / height) and round its corners.
 */
public class AspectRatioLayout extends LinearLayout {
    private final Path clipPath = new Path();
    private float[] cornerRadii;
    private float ratio;
    private int fixedWidth;
    private int fixedHeight;

    public AspectRatioLayout(Context context) {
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

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setWidth(int width) {
        fixedWidth = width;
        requestLayout();
    }

    public void setHeight(int height) {
        fixedHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY);
        }
        if (fixedHeight > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
        } else if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (cornerRadii == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(roundPath(clipPath, getWidth(), getHeight(), cornerRadii));
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }

    static Path roundPath(Path path, int width, int height, float[] radii) {
        path.reset();
        float[] corners = new float[8];
        for (int i = 0; i < 4 && i < radii.length; i++) {
            corners[i * 2] = radii[i];
            corners[i * 2 + 1] = radii[i];
        }
        path.addRoundRect(new RectF(0, 0, width, height), corners, Path.Direction.CW);
        return path;
    }
}

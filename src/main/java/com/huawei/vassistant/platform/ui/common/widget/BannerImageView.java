/*
 * Makes the view's height follow the drawable's intrinsic aspect ratio: after the normal measure
 * pass the measured width is kept and the height becomes width divided by the drawable's
 * width-to-height ratio. Without a drawable, or with one lacking a positive intrinsic size, the
 * normal measurement stands.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Banner Image View
 *
 */
public class BannerImageView extends AppCompatImageView {

    private float getAspectRatio() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return -1;
        }

        int height = drawable.getIntrinsicHeight();
        int width = drawable.getIntrinsicWidth();
        if (height <= 0 || width <= 0) {
            return -1;
        }

        return width / (float) height;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float aspectRatio = getAspectRatio();
        if (aspectRatio == -1) {
            return;
        }

        int width = getMeasuredWidth();
        if (width <= 0 || aspectRatio <= 0)  {
            return;
        }

        // For a 1200x400 drawable the ratio is 3.0, so a 900 px wide view is measured 300 px high;
        // the cast drops any fraction.
        int height = (int) (width / aspectRatio);
        setMeasuredDimension(width, height);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

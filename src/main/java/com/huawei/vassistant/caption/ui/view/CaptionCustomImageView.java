package com.huawei.vassistant.caption.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose measured height is capped at the configured max height, keeping the aspect ratio.
 */
public class CaptionCustomImageView extends ImageView {
    // Set by ImageView's constructor through setMaxHeight: android:maxHeight, else
    // Integer.MAX_VALUE (no cap). A field initializer would run after that and overwrite it.
    public int maxHeight;

    protected CaptionCustomImageView() {
        super(null);
    }

    public CaptionCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // -1 means no height cap.
        if (maxHeight == -1 || height <= maxHeight) {
            setMeasuredDimension(width, height);
        } else {
            // Width is scaled by the same ratio to keep the aspect ratio, for example 400x300 with
            // cap 150 gives 200x150. Integer division truncates.
            int adaptWidth = width * maxHeight / height;
            setMeasuredDimension(adaptWidth, maxHeight);
        }
    }

    @Override
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}

/*
 * A VideoView whose measured height is forced to two thirds of its measured width, which gives a
 * 3:2 frame regardless of the video's own size.
 */
package com.huawei.vassistant.drivemode.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class DriveModeCustomVideoView extends VideoView {
    @Override // android.widget.VideoView, android.view.SurfaceView, android.view.View
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Example: a width of 1000 gives (int) 666.6667 = 666. A width of 0 keeps the height the
        // superclass measured.
        if (measuredWidth > 0) {
            measuredHeight = (int) (measuredWidth * 0.6666667f);
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    protected DriveModeCustomVideoView() {
        super(null);
    }

    public DriveModeCustomVideoView(Context context) {
        super(context);
    }

    public DriveModeCustomVideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}

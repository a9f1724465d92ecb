/*
 * FrameLayout that measures normally and then sets its height from its measured width through
 * ratioSize, which with a ratio of 1 makes it square. Children are measured before this resize and
 * are not measured again for the new height.
 */
package com.huawei.vassistant.readersdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 高度按宽度比例(1:1)设置的FrameLayout，宽度无效时保留原测量高度
 */
public class RatioFrameView extends FrameLayout {
    public RatioFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final int ratioSize(int i) {
        final float getCardRatio = 1f;
        return (int) (i * getCardRatio);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int originHeight = getMeasuredHeight();
        // For example, a width of 320 gives a height of 320, while a width of 0 keeps the height
        // from super.onMeasure.
        int targetHeight = width > 0 ? ratioSize(width) : originHeight;
        setMeasuredDimension(width, targetHeight);
    }
}

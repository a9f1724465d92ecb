/*
 * A FrameLayout that measures its children normally and then sets only its own height to width ×
 * 0.666 when the width is positive; for example, a width of 600 gives a height of 399. The
 * children keep the sizes they were measured at before this change.
 */
package com.huawei.vassistant.sondclone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 声音定制播放3:2比例
 */
public class ToneFramelayout extends FrameLayout {
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (width > 0) {
            // width>0表示组件需要显示的实际宽
            height = (int) (width * 0.666F);
        }
        setMeasuredDimension(width, height);
    }

    protected ToneFramelayout() {
        super(null);
    }

    public ToneFramelayout(Context context) {
        super(context);
    }

    public ToneFramelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

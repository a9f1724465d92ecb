/* Stand-in for the phone maker's UI kit widget HwTextView (com.huawei.uikit.hwtextview.widget); no registry serves it. Works as its stock base TextView. */
package com.huawei.uikit.hwtextview.widget;

import android.util.TypedValue;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HwTextView extends TextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the size the text starts from before it shrinks to fit. */
    public void setAutoTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    /** Lets the text shrink to fit, down to minSize in the given TypedValue unit, in steps of step. */
    public void setAutoTextInfo(int minSize, int step, int unit) {
        int min = (int) TypedValue.applyDimension(unit, minSize, getResources().getDisplayMetrics());
        int max = (int) getTextSize();
        if (min > 0 && min < max) {
            setAutoSizeTextTypeUniformWithConfiguration(min, max, Math.max(step, 1), TypedValue.COMPLEX_UNIT_PX);
        }
    }
}

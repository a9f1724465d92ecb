/* Stand-in for the phone maker's UI kit widget HwProgressBar (com.huawei.uikit.hwprogressbar.widget); no registry serves it. Works as its stock base ProgressBar. */
package com.huawei.uikit.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class HwProgressBar extends ProgressBar {
    public HwProgressBar(Context context) {
        super(context);
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The maker's shimmer over the bar is not drawn. */
    public void setFlickerEnable(boolean enable) {
    }
}

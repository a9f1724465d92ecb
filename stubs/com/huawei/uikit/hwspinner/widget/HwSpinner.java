/* Stand-in for the phone maker's UI kit widget HwSpinner (com.huawei.uikit.hwspinner.widget); no registry serves it. Works as its stock base Spinner. */
package com.huawei.uikit.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class HwSpinner extends Spinner {
    public HwSpinner(Context context) {
        super(context);
    }

    public HwSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDynamicWidthEnabled(boolean enabled) {
    }

    public void setListShadowEnabled(boolean enabled) {
    }
}

/* Stand-in for the phone maker's UI kit widget HwSpinner (com.huawei.uikit.phone.hwspinner.widget); no registry serves it. The phone style of the base UI kit HwSpinner, which does the work. */
package com.huawei.uikit.phone.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSpinner extends com.huawei.uikit.hwspinner.widget.HwSpinner {
    public HwSpinner(Context context) {
        super(context);
    }

    public HwSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

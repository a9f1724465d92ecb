/* Stand-in for the phone maker's UI kit widget HwToggleButton (com.huawei.uikit.phone.hwtoggle.widget); no registry serves it. The phone style of the base UI kit HwToggleButton, which does the work. */
package com.huawei.uikit.phone.hwtoggle.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwToggleButton extends com.huawei.uikit.hwtoggle.widget.HwToggleButton {
    public HwToggleButton(Context context) {
        super(context);
    }

    public HwToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

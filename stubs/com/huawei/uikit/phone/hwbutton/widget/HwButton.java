/* Stand-in for the phone maker's UI kit widget HwButton (com.huawei.uikit.phone.hwbutton.widget); no registry serves it. The phone style of the base UI kit HwButton, which does the work. */
package com.huawei.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwButton extends com.huawei.uikit.hwbutton.widget.HwButton {
    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

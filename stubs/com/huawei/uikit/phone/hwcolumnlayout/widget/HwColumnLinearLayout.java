/* Stand-in for the phone maker's UI kit widget HwColumnLinearLayout (com.huawei.uikit.phone.hwcolumnlayout.widget); no registry serves it. The phone style of the base UI kit HwColumnLinearLayout, which does the work. */
package com.huawei.uikit.phone.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwColumnLinearLayout extends com.huawei.uikit.hwcolumnlayout.widget.HwColumnLinearLayout {
    public HwColumnLinearLayout(Context context) {
        super(context);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

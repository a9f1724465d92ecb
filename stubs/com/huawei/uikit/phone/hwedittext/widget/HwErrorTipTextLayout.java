/* Stand-in for the phone maker's UI kit widget HwErrorTipTextLayout (com.huawei.uikit.phone.hwedittext.widget); no registry serves it. The phone style of the base UI kit HwErrorTipTextLayout, which does the work. */
package com.huawei.uikit.phone.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwErrorTipTextLayout extends com.huawei.uikit.hwedittext.widget.HwErrorTipTextLayout {
    public HwErrorTipTextLayout(Context context) {
        super(context);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

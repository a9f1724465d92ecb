/* Stand-in for the phone maker's UI kit widget HwTextView (com.huawei.uikit.phone.hwtextview.widget); no registry serves it. The phone style of the base UI kit HwTextView, which does the work. */
package com.huawei.uikit.phone.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwTextView extends com.huawei.uikit.hwtextview.widget.HwTextView {
    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

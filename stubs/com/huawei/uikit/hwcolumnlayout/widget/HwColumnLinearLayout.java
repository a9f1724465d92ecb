/* Stand-in for the phone maker's UI kit widget HwColumnLinearLayout (com.huawei.uikit.hwcolumnlayout.widget); no registry serves it. Works as its stock base LinearLayout. */
package com.huawei.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HwColumnLinearLayout extends LinearLayout {
    public HwColumnLinearLayout(Context context) {
        super(context);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The maker's column widths are not applied: the layout keeps its own width. */
    public void setColumnType(int columnType) {
    }
}

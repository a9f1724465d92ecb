/* Stand-in for the phone maker's UI kit widget HwSubTabWidget, phone style (com.huawei.uikit.phone.hwsubtab.widget); no registry serves it. The base HwSubTabWidget; its own SubTabView type lets Kotlin name it through this class. */
package com.huawei.uikit.phone.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwSubTabWidget extends com.huawei.uikit.hwsubtab.widget.HwSubTabWidget {
    public HwSubTabWidget(Context context) {
        super(context);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected SubTabView createSubTabView(Context context) {
        return new SubTabView(context);
    }

    @Override
    public SubTabView getSubTabViewAt(int position) {
        return (SubTabView) super.getSubTabViewAt(position);
    }

    public static class SubTabView extends com.huawei.uikit.hwsubtab.widget.HwSubTabWidget.SubTabView {
        public SubTabView(Context context) {
            super(context);
        }
    }
}

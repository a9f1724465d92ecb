/* Stand-in for the phone maker's UI kit widget HwOverScrollLayout (com.huawei.uikit.hwoverscrolllayout.widget); no registry serves it. A FrameLayout; the maker's spring over-scroll of its content is not drawn. */
package com.huawei.uikit.hwoverscrolllayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwOverScrollLayout extends FrameLayout {
    public HwOverScrollLayout(Context context) {
        super(context);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTopOverScrollEnable(boolean enable) {
    }

    public void setBottomOverScrollEnable(boolean enable) {
    }

    public void setDisallowInterceptTouchEvent(boolean disallow) {
        requestDisallowInterceptTouchEvent(disallow);
    }

    public void setHwOverScrollCheckListener(HwOverScrollCheckListener listener) {
    }
}

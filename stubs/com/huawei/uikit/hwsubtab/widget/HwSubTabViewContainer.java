/* Stand-in for the phone maker's UI kit widget HwSubTabViewContainer (com.huawei.uikit.hwsubtab.widget); no registry serves it. The horizontally scrolling strip that holds the tab views. */
package com.huawei.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class HwSubTabViewContainer extends HorizontalScrollView {
    private ChildPaddingClient childPaddingClient;

    public HwSubTabViewContainer(Context context) {
        super(context);
    }

    public HwSubTabViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwSubTabViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChildPaddingClient(ChildPaddingClient client) {
        childPaddingClient = client;
        if (client != null && getChildCount() > 0) {
            client.setPadding(getChildAt(0), canScrollHorizontally(1) || canScrollHorizontally(-1));
        }
    }

    /** Decides the padding of the strip of tabs. */
    public abstract static class ChildPaddingClient {
        public void setHeadlinePadding(View view) {
        }

        public void setPadding(View view, boolean canScroll) {
        }
    }
}

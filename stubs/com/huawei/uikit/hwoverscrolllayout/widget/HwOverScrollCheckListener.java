/* Stand-in for the phone maker's UI kit listener HwOverScrollCheckListener (com.huawei.uikit.hwoverscrolllayout.widget); no registry serves it. Tells the layout whether its content is at an edge. */
package com.huawei.uikit.hwoverscrolllayout.widget;

public interface HwOverScrollCheckListener {
    boolean isTopEdgeReached();

    boolean isBottomEdgeReached();

    boolean isLeftEdgeReached();

    boolean isRightEdgeReached();

    int setChildViewScrollDirection();
}

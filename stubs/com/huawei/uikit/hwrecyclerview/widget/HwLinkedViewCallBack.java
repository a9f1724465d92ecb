/* Stand-in for the phone maker's UI kit callback HwLinkedViewCallBack (com.huawei.uikit.hwrecyclerview.widget); no registry serves it. The height and state of a view that scrolls with the list. */
package com.huawei.uikit.hwrecyclerview.widget;

public interface HwLinkedViewCallBack {
    int linkedViewHeight();

    int linkedViewState();
}

/* Stand-in for the phone maker's UI kit listener HwOnOverScrollListener (com.huawei.uikit.hwrecyclerview.widget); no registry serves it. */
package com.huawei.uikit.hwrecyclerview.widget;

public interface HwOnOverScrollListener {
    void onOverScrollStart();

    void onOverScrolled(float distance);

    void onOverScrollEnd();
}

package com.huawei.vassistant.platform.ui.gestureimageview;

/**
 * Support Gesture Action Report Interface
 */
public interface GestureCallback {
    /**
     * Do Gesture Report
     *
     * @param viewId viewId
     * @param type   type
     */
    void doGestureReport(int viewId, int type);
}

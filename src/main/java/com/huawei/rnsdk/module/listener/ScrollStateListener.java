/*
 * Callback that receives the three scroll flags that ScrollStateListenerManager forwards for one
 * module name.
 */
package com.huawei.rnsdk.module.listener;

/**
 * 滚动状态监听
 */
public interface ScrollStateListener {
    void updateScrollStates(boolean canScrollUp, boolean canScrollDown, boolean canScrollVertically);
}

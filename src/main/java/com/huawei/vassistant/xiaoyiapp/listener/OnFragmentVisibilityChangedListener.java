package com.huawei.vassistant.xiaoyiapp.listener;

/**
 * Called whenever a fragment becomes visible or hidden.
 */
public interface OnFragmentVisibilityChangedListener {
    /**
     * 当fragment visible状态改变时调用
     *
     * @param visible 是否可见
     */
    void onFragmentVisibilityChanged(boolean visible);
}

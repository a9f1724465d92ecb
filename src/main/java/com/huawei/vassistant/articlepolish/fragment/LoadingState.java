package com.huawei.vassistant.articlepolish.fragment;

/**
 * 加载状态
 */
public enum LoadingState {
    /**
     * 初始状态
     */
    STATIC,

    /**
     * 加载中
     */
    LOADING,

    /**
     * 加载完毕
     */
    LOADED
}

package com.huawei.rnsdk.module.model;

/**
 * NOT_LOADED is -1, LOADING 0, LOADED 1; LoadStateObservable starts at NOT_LOADED.
 */
public class LoadState {
    /**
     * bundle 加载开始
     */
    public static int LOADING = 0;

    /**
     * bundle 加载结束
     */
    public static int LOADED = 1;

    /**
     * 未加载
     */
    public static int NOT_LOADED = -1;
}

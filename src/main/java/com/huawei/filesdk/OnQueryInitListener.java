package com.huawei.filesdk;

/**
 * FileSdk Callback类
 */
public interface OnQueryInitListener {
    /**
     * Callback方法，用于异步初始化过程。
     *
     * @param resCode 错误码
     */
    void onInit(int resCode);
}

package com.huawei.rnsdk.module.listener;

/**
 * 下载结束监听
 */
public interface DownLoadListener {
    /**
     * 下载完成回调
     **/
    void downloadFinish();
}

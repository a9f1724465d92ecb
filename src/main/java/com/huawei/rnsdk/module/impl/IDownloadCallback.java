package com.huawei.rnsdk.module.impl;

import com.huawei.rnsdk.module.model.ILocalBundle;

/**
 * 下载事件回调
 */
public interface IDownloadCallback {
    /**
     * bundle下载完成
     * @param downloadSuccess true for success
     * @param bundle completed bundle
     **/
    void onComplete(boolean downloadSuccess, ILocalBundle bundle);

    /**
     * bundle开始下载
     * @param bundleId a bundle id
     **/
    void createTask(String bundleId);

    /**
     * 所有bundle下载完成
     **/
    void downloadAllBundleFinish();
}

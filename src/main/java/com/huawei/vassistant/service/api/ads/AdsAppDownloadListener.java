package com.huawei.vassistant.service.api.ads;

/**
 * 监听广告app下载状态
 */
public interface AdsAppDownloadListener {

    /**
     * 广告app状态变化
     *
     * @param status app状态
     * @param adsAppData app数据
     */
    void onStatusChanged(AdsAppStatus status, AdsAppData adsAppData);

    /**
     * 用户主动取消下载
     *
     * @param adsAppData app数据
     */
    void onUserCancel(AdsAppData adsAppData);

    /**
     * APP打开
     *
     * @param packageName 包名
     */
    void onAppOpen(String packageName);

    /**
     * APP打开
     *
     * @param adsAppData app数据
     */
    void onAppOpen(AdsAppData adsAppData);

    /**
     * 下载进度更新
     *
     * @param adsAppData app数据
     * @param progress 下载进度
     */
    void onDownloadProgress(AdsAppData adsAppData, int progress);
}

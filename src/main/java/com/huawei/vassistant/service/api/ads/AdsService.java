package com.huawei.vassistant.service.api.ads;

import java.util.List;

/**
 * APP广告服务接口定义
 */
public interface AdsService {

    /**
     * 获取广告APP信息
     *
     * @param agParam 广告参数
     * @return 广告APP数据列表
     */
    List<AdsAppData> getNativeAdSync(String agParam);

    /**
     * 设置监听app下载器
     *
     * @param listener 监听器
     */
    void setDownloadListener(AdsAppDownloadListener listener);

    /**
     * 查询广告APP最新状态
     *
     * @param appInfoList 广告APP数据列表
     * @return 广告APP数据列表
     */
    List<AdsAppData> getAppStatus(List<AdsAppData> appInfoList);

    /**
     * 获取APP的状态
     *
     * @param packageName 包名
     * @return 广告APP状态
     */
    AdsAppStatus getAppStatus(String packageName);

    /**
     * 打开广告APP
     *
     * @param adsAppData 广告APP数据
     * @return 打开结果
     */
    boolean openTarget(AdsAppData adsAppData);

    /**
     * 进行下一步状态
     *
     * @param adsAppData 广告APP数据
     */
    void nextStep(AdsAppData adsAppData);

    /**
     * 查询apk下载进度
     *
     * @param adsAppData 广告APP数据
     * @return 下载进度
     */
    int queryDownloadProgress(AdsAppData adsAppData);

    /**
     * Returns whether initialisation succeeded; no other method here reports failure this way.
     */
    boolean init();
}

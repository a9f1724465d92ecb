package com.huawei.vassistant.service.api.agd;

import java.util.List;
import java.util.Optional;

/**
 * AgdCallback reports connection changes. Download results come separately through
 * setDownloadListener.
 */
public interface AgdService {

    /**
     * isConnected
     */
    boolean isConnected();

    /**
     * init
     */
    void init(AgdCallback callback);

    /**
     * init
     */
    void init(AgdCallback callback, boolean useWebview);

    /**
     * 设置监听app下载器
     *
     * @param listener 监听器
     */
    void setDownloadListener(AppDownloadListener listener);

    /**
     * 查询广告APP最新状态
     *
     * @param packageList 广告APP数据列表
     */
    void queryAppStatus(List<AgdAppData> packageList);

    /**
     * queryAppStatus
     */
    void queryAppStatus(String packageName);

    /**
     * nextStep
     */
    boolean nextStep(AgdAppData agdAdsData);

    /**
     * nextStep
     */
    boolean nextStep(String packageName);

    /**
     * Opens by detail id alone, unlike the AgdAppData overload.
     */
    void openTarget(String detailId);

    void openTarget(AgdAppData agdAdsData);

    /**
     * Empty when no status is known for the package.
     */
    Optional<AgdAppData> getAppStatus(String packageName);

    /**
     * 查看APP详情页
     * @param agdAdsData 广告数据
     */
    void showAppDetailPage(AgdAppData agdAdsData);

    /**
     * 查看APP用户协议
     * @param agdAdsData 广告数据
     */
    void showPrivacyPolicy(AgdAppData agdAdsData);

    /**
     * 查看APP隐私条款
     * @param agdAdsData 广告数据
     */
    void showPermissionPage(AgdAppData agdAdsData);

    /**
     * 释放资源
     */
    void release();
}

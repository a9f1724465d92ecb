package com.huawei.vassistant.service.api.agd;

import java.util.List;

/**
 * Single-app updates carry the app as a string plus an order value. List updates carry AgdAppData
 * objects.
 */
public interface AppDownloadListener {

    /**
     * onAgdConnect
     */
    void onAgdConnect();

    /**
     * 错误信息
     */
    void onFailed(AgdErrorCode errorCode);

    /**
     * 广告APP状态变化
     *
     * @param status app状态
     * @param appInfo app数据
     */
    void onUpdate(String appInfo, AgdAppStatus status, int order);

    /**
     * 广告APP列表状态变化
     *
     * @param packageList app数据列表
     */
    void onUpdateList(List<AgdAppData> packageList);
}

package com.huawei.vassistant.service.api.wakeup.listener;

import com.huawei.vassistant.service.api.wakeup.ModelResult;

/**
 * 模型服务的回调接口,回调时机为服务连接成功，连接断开及收到模型查询结果信息
 *
 */
public interface OnModelListener {
    /**
     * 服务连接成功后的回调方法
     */
    void onServiceConnected();

    /**
     * 服务连接断开时的回调方法
     */
    void onServiceDisconnected();

    /**
     * 客户端查询模型关键词后的结果回调
     */
    void onModelResult(ModelResult modelResult);
}

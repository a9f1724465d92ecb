package com.huawei.vassistant.service.api.voiceprint.listener;

/**
 * 协处理连接监听器
 */
public interface OnAuthConnectListener {
    /**
     * 绑定协处理结果回调
     *
     * @param connected 成功与否
     */
    void onAuthConnected(boolean connected);
}

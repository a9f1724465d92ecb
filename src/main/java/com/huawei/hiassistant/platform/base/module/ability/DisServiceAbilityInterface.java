package com.huawei.hiassistant.platform.base.module.ability;

/**
 * 分布式设备服务能力接口
 */
public interface DisServiceAbilityInterface {
    /**
     * 获取可协同设备列表
     *
     * @return 设备列表json
     */
    String getDisDevicesList();

    /**
     * 回复分布式请求
     *
     * @param session 请求会话json
     * @param code 结果码
     * @param response 回复内容json
     */
    void sendResponse(String session, int code, String response);
}

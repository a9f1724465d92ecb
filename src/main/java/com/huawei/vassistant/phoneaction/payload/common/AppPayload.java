package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

/**
 * 应用返回/退出指令参数
 */
public class AppPayload extends Payload {
    private String appName;
    private String packageName;
    private String platform;
    private List<AppResponse> responses;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlatform() {
        return platform;
    }

    public List<AppResponse> getResponses() {
        return responses;
    }
}

package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 检查应用是否安装的指令参数
 */
public class CheckAppExist extends Payload {
    private String appName;
    private String packageName;
    private String platform;

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlatform() {
        return platform;
    }
}

package com.huawei.vassistant.phoneaction.payload.contentsensor;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 启动应用指令参数
 */
public class StartApp extends Payload {
    private String packageName;
    private boolean needRestart;

    public String getPackageName() {
        return packageName;
    }

    public boolean isNeedRestart() {
        return needRestart;
    }
}

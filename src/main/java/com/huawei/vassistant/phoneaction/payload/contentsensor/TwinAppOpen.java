package com.huawei.vassistant.phoneaction.payload.contentsensor;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 分身应用打开指令参数
 */
public class TwinAppOpen extends Payload {
    private String packageName;
    private int selectTwinOpenApp;

    public String getPackageName() {
        return packageName;
    }

    public int getSelectTwinOpenApp() {
        return selectTwinOpenApp;
    }
}

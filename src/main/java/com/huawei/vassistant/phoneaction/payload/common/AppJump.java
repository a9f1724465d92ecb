package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 应用内跳转指令参数: 按关键字打开目标应用的页面
 */
public class AppJump extends Payload {
    private String keyWord;
    private String packageName;

    public String getKeyWord() {
        return keyWord;
    }

    public String getPackageName() {
        return packageName;
    }
}

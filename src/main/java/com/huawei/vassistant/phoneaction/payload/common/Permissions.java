package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 权限检查指令参数
 */
public class Permissions extends Payload {
    private String[] permission;

    public String[] getPermission() {
        return permission;
    }
}

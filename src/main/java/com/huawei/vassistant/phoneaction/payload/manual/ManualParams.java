package com.huawei.vassistant.phoneaction.payload.manual;

/**
 * 说明书命令的参数
 */
public class ManualParams {
    private String target;

    public void setTarget(String target) {
        this.target = target;
    }
}

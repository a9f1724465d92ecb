package com.huawei.hiassistant.platform.base.bean.recognize.common;

/**
 * 跨应用调用指令：目标应用、动作与调用参数（调用参数保留原始json）
 */
public class MessengerPayload {
    protected String action;
    protected String packageName;
    protected String callParamsType;
    protected Object callParams;

    public String getAction() {
        return action;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getCallParamsType() {
        return callParamsType;
    }

    public Object getCallParams() {
        return callParams;
    }
}

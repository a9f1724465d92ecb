package com.huawei.hiassistant.platform.base.flow;

/**
 * 业务流程状态；发给界面的状态名即常量名
 */
public enum BusinessFlowState {
    READYING,
    DATA_ACQUISITION,
    DATA_PROCESS,
    INTENTION_UNDERSTAND,
    INTENTION_HANDLE,
    PSEUDO;

    public String getBusinessFlowState() {
        return name();
    }
}

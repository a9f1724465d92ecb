package com.huawei.hiassistant.platform.base.flow;

/**
 * 识别之后的业务流程状态；发给界面的状态名即常量名
 */
public enum ExtendedBusinessFlowState {
    EXECUTE_START,
    EXECUTE_END,
    REJECTION;

    public String getBusinessFlowState() {
        return name();
    }
}

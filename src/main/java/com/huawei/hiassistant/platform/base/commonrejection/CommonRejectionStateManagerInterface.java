package com.huawei.hiassistant.platform.base.commonrejection;

import com.huawei.hiassistant.platform.base.bean.InteractionIdInfo;

/**
 * 通用拒识状态管理接口
 */
public interface CommonRejectionStateManagerInterface {
    boolean isCommonRejectionMode(InteractionIdInfo interactionIdInfo);

    void resetState();

    void setRejectionMode(InteractionIdInfo interactionIdInfo, Boolean isRejectionMode);
}

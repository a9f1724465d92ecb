package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

/**
 * 分析响应
 *
 */
@Data
@AllArgsConstructor
@Builder
public class AnalyseResp {
    /**
     * 是否可优化
     */
    private boolean optimizable;

    /**
     * 是否弹窗展示
     */
    private boolean toastFlag;

    /**
     * 错误码
     */
    private int errcode;

    /**
     * 错误描述
     */
    private String message;
}

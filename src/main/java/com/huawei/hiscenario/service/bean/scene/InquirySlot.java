package com.huawei.hiscenario.service.bean.scene;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 点询反问条件bean
 */
@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class InquirySlot {
    /**
     * 变量名
     */
    private String name;
    /**
     * 变量类型
     */
    private String dataType;
    /**
     * 变量值
     */
    private String value;
}

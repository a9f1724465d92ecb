/*
 * FilterConditionV2Bean holds the same type and value string pair as FilterConditionBean, with
 * Lombok accessors and its own field-by-field myClone.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.Data;

/**
 * 筛选条件Bean 对应 FilterConditionBean 的新版
 */
@Data
public class FilterConditionV2Bean {
    /**
     * 筛选条件类型
     */
    private String type;
    /**
     * 筛选条件的值
     */
    private String value;

    /**
     * myClone creates a new instance and copies both String references. Since Strings cannot
     * change, the clone and the source stay independent.
     */
    @SuppressWarnings("all")
    public FilterConditionV2Bean myClone() {
        FilterConditionV2Bean out = new FilterConditionV2Bean();

        out.type = this.type;
        out.value = this.value;
        return out;
    }
}

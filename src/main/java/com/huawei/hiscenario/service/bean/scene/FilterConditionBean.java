/*
 * FilterConditionBean is a filter condition made of a type string and a value string, with Lombok
 * accessors and a myClone method that returns a separate instance.
 */
package com.huawei.hiscenario.service.bean.scene;

import lombok.Data;

/**
 * 筛选条件Bean
 */
@Data
public class FilterConditionBean {
    /**
     * 筛选条件类型
     */
    private String type;
    /**
     * 筛选条件的值
     */
    private String value;

    /**
     * 克隆对象
     *
     * @return 克隆后对象
     */
    public FilterConditionBean myClone() {
        FilterConditionBean out = new FilterConditionBean();

        // The fields are copied straight across. Both are immutable Strings, so sharing the
        // references still gives a copy that later setter calls on either object cannot affect.
        out.type = this.type;
        out.value = this.value;
        return out;
    }
}

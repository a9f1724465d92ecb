/*
 * A condition on an event not being detected, adding only a free-text description to the base
 * condition fields.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 未检测到事件的条件
 */
public class ConditionNoDetectedEntity extends BaseConditionEntity {
    private static final long serialVersionUID = -866199599948339550L;

    @JSONField(name = "description")
    public String description;

    @Override
    public String toString() {
        // Prints type and id through the base getters; pushMsg is not part of this text.
        return "ConditionNoDetectedEntity{"
            + "type='"
            + getType()
            + '\''
            + ", id='"
            + getId()
            + '\''
            + ", mDescription='"
            + description
            + '\''
            + '}';
    }
}

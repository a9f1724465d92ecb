/*
 * A rule action that adds one long delay value, time, to the base action fields, bound to the JSON
 * key "time".
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 延时执行的动作
 */
public class ActionDelayEntity extends BaseActionEntity {
    private static final long serialVersionUID = 5362140012285310150L;

    @JSONField(name = "time")
    public long time;

    @Override
    public String toString() {
        return "ActionDelayEntity{" + ", time=" + time + "}";
    }
}

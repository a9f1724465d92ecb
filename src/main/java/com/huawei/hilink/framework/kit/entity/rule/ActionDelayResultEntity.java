/*
 * Result record for a delay action, adding a long time to the base result fields.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 延时动作的执行结果
 */
public class ActionDelayResultEntity extends BaseActionResultEntity {
    private static final long serialVersionUID = -5589038984639887096L;

    @JSONField(name = "time")
    public long time = -1L;

    @Override
    public String toString() {
        return "ActionDelayResultEntity{" + ", executeTime='" + getExecuteTime() + "', time='" + time + "'}";
    }
}

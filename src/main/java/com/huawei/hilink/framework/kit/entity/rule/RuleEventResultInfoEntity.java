/*
 * Status and reason strings that report how one action ran. Unlike the other classes here, it does
 * not implement Serializable.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 事件结果信息 result 对象
 */
public class RuleEventResultInfoEntity {
    @JSONField(name = "status")
    public String status;

    @JSONField(name = "reason")
    public String reason;

    @Override
    public String toString() {
        return "RuleEventResultInfoEntity{" + "mStatus='" + status + '\'' + ", mReason='" + reason + '\'' + '}';
    }
}

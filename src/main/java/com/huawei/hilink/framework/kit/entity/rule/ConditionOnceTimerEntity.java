/*
 * A one-time timer condition holding a triggerDateTime string and an int resultStrategy. Equality
 * and hashing use just these two fields, not the base type, id or pushMsg.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 一次定时器
 */
public class ConditionOnceTimerEntity extends BaseConditionEntity {
    private static final long serialVersionUID = -3266283595721405086L;

    @JSONField(name = "triggerDateTime")
    public String triggerDateTime;

    /**
     * Primitive int, so a payload without "resultStrategy" reads as 0.
     */
    @JSONField(name = "resultStrategy")
    public int resultStrategy;

    @JSONField(name = "resultStrategy")
    public int getResultStrategy() {
        return resultStrategy;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ConditionOnceTimerEntity)) {
            return false;
        }
        ConditionOnceTimerEntity conditionOnceTimerDTO = (ConditionOnceTimerEntity) obj;
        // TextUtils.equals treats two null strings as equal, so two conditions with no trigger
        // time and the same strategy match.
        return TextUtils.equals(triggerDateTime, conditionOnceTimerDTO.getTriggerDateTime())
            && (resultStrategy == conditionOnceTimerDTO.getResultStrategy());
    }

    @JSONField(name = "triggerDateTime")
    public String getTriggerDateTime() {
        return triggerDateTime;
    }

    @Override
    public int hashCode() {
        String conditionOnceTimerTriggerDateTime = triggerDateTime;
        int triggerDateTimeHashCode = conditionOnceTimerTriggerDateTime == null
            ? 0
            : conditionOnceTimerTriggerDateTime.hashCode();
        // Adds the strategy to the string hash, counting null as 0; for example, a null trigger
        // time with resultStrategy 2 hashes to 2. An int overflow wraps without error.
        return triggerDateTimeHashCode + resultStrategy;
    }

    @Override
    public String toString() {
        return "ConditionOnceTimerEntity{"
            + "type='"
            + getType()
            + '\''
            + ", id='"
            + getId()
            + '\''
            + ", mTriggerDateTime='"
            + triggerDateTime
            + '\''
            + ", mResultStrategy='"
            + resultStrategy
            + '\''
            + '}';
    }
}

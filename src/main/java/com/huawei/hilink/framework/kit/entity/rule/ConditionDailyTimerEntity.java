/*
 * A repeating timer condition holding a time string and a comma-separated daysOfWeek string.
 * Equality and hashing use only these two fields. Two conditions with different type, id or
 * pushMsg therefore still compare equal when time and days match.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 每天定时器
 */
public class ConditionDailyTimerEntity extends BaseConditionEntity implements Cloneable {
    private static final long serialVersionUID = 2572827377090055883L;

    @JSONField(name = "time")
    public String time;

    @JSONField(name = "daysOfWeek")
    public String daysOfWeek = "1,2,3,4,5,6,7";

    @Override
    public ConditionDailyTimerEntity clone() throws CloneNotSupportedException {
        // Object.clone copies the fields one by one and does not throw, because this class
        // implements Cloneable.
        Object clone = super.clone();
        if (!(clone instanceof ConditionDailyTimerEntity)) {
            return null;
        }
        return (ConditionDailyTimerEntity) clone;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ConditionDailyTimerEntity)) {
            return false;
        }
        ConditionDailyTimerEntity conditionDailyTimerDTO = (ConditionDailyTimerEntity) obj;
        return TextUtils.equals(time, conditionDailyTimerDTO.getTime())
            && TextUtils.equals(daysOfWeek, conditionDailyTimerDTO.getDaysOfWeek());
    }

    @JSONField(name = "daysOfWeek")
    public String getDaysOfWeek() {
        return daysOfWeek;
    }

    @JSONField(name = "time")
    public String getTime() {
        return time;
    }

    @Override
    public int hashCode() {
        // Sums the two string hashes, counting null as 0; for example, both fields null give 0.
        // Equal objects get equal sums because equals checks exactly these fields.
        String conditionDailyTimerTime = time;
        int timeHashCode = conditionDailyTimerTime == null ? 0 : conditionDailyTimerTime.hashCode();
        String conditionDailyTimerDaysOfWeek = daysOfWeek;
        return timeHashCode + (conditionDailyTimerDaysOfWeek == null ? 0 : conditionDailyTimerDaysOfWeek.hashCode());
    }

    @Override
    public String toString() {
        return "ConditionDailyTimerEntity{"
            + "type='"
            + getType()
            + '\''
            + ", id='"
            + getId()
            + '\''
            + ", mTime='"
            + time
            + '\''
            + ", mDaysOfWeek='"
            + daysOfWeek
            + '\''
            + '}';
    }
}

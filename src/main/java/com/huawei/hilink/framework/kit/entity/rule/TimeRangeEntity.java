/*
 * Describes a time window for a rule, serialized by fastjson under startTime, endTime and
 * daysOfWeek. Fields missing from the JSON keep their defaults: both times "00:00" and a list of
 * seven comma-separated day values.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 时间范围的实体类
 */
public class TimeRangeEntity implements Serializable {
    private static final long serialVersionUID = -1238906529231916235L;

    /**
     * 开始时间
     */
    @JSONField(name = "startTime")
    public String startTime = "00:00";

    /**
     * 结束时间
     */
    @JSONField(name = "endTime")
    public String endTime = "00:00";

    /**
     * 每周天数
     */
    @JSONField(name = "daysOfWeek")
    public String daysOfWeek = "2,3,4,5,6,7,1";

    @Override
    public String toString() {
        return "TimeRangeEntity{"
            + "startTime='" + startTime + '\''
            + ", endTime='" + endTime + '\''
            + ", daysOfWeek='" + daysOfWeek + '\''
            + '}';
    }
}

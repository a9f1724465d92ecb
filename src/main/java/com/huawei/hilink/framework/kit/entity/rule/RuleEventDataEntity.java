/*
 * One entry in a page of rule events: an eventId, a numeric homeId, an eventType string, a
 * startTime string, and a RuleEventObject holding the rule and its action results.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 规则事件数据
 */
public class RuleEventDataEntity implements Serializable {
    private static final long serialVersionUID = -1802519966969059269L;

    @JSONField(name = "eventId")
    public String eventId;

    /**
     * Primitive long, so a payload without "homeId" reads as 0.
     */
    @JSONField(name = "homeId")
    public long homeId;

    @JSONField(name = "eventType")
    public String eventType;

    @JSONField(name = "eventObject")
    public RuleEventObject eventObject;

    @JSONField(name = "startTime")
    public String startTime;

    @Override
    public String toString() {
        return "RuleEventDataEntity{"
            + "mEventId='"
            + eventId
            + '\''
            + ", mHomeId="
            + homeId
            + ", mEventType='"
            + eventType
            + '\''
            + ", mEventObject="
            + eventObject
            + ", mStartTime='"
            + startTime
            + '\''
            + '}';
    }
}

/*
 * Holds a serializable rule strategy: a trigger string and a validity time, mapped by fastjson
 * from the keys trigger and eValidTime, with the validity time kept at 300 unless the JSON sets
 * it.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 策略的数据实体类
 */
public class StrategyEntity implements Serializable {
    private static final long serialVersionUID = 3355957132738890212L;

    /**
     * 策略触发的标识
     */
    @JSONField(name = "trigger")
    public String trigger;

    /**
     * 策略的生命周期
     */
    @JSONField(name = "eValidTime")
    public int validTime = 300;

    @Override
    public String toString() {
        return "StrategyEntity{"
            + "mTrigger='" + trigger + '\''
            + ", mValidTime=" + validTime
            + '}';
    }
}

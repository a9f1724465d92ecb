/*
 * A condition that tests a device value. deviceInfo names the device type and data path, and
 * operator and value give the comparison, alongside a StrategyEntity strategy, an int duration and
 * transInfo. Nothing here evaluates the test; the class only carries it to and from JSON.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.entity.TransInfoEntity;

/**
 * 状态量判断条件
 */
public class ConditionDeviceDataEntity extends BaseConditionEntity {
    private static final long serialVersionUID = -9014160052510673619L;

    @JSONField(name = "deviceInfo")
    public DeviceInfoEntity deviceInfo;

    @JSONField(name = "operator")
    public String operator;

    @JSONField(name = "value")
    public String value;

    @JSONField(name = "strategy")
    public StrategyEntity strategy;

    /**
     * Primitive int, so a payload without "duration" reads as 0.
     */
    @JSONField(name = "duration")
    public int duration;

    /**
     * BaseConditionEntity has no transInfo, so this field is declared here and bound to the key
     * "transInfo".
     */
    @JSONField(name = "transInfo")
    public TransInfoEntity transInfo;

    @Override
    public String toString() {
        return "ConditionDeviceDataEntity{"
            + "type='"
            + getType()
            + '\''
            + ", id='"
            + getId()
            + '\''
            + ", pushMsg='"
            + getPushMsg()
            + '\''
            + ", mDeviceInfo="
            + deviceInfo
            + ", mOperator='"
            + operator
            + '\''
            + ", mValue='"
            + value
            + '\''
            + ", mStrategy="
            + strategy
            + ", mDuration="
            + duration
            + ", mTransparentInfo="
            + transInfo
            + '}';
    }
}

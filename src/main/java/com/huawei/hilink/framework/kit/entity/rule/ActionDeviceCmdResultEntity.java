/*
 * Reports how a device command action ran. It repeats the device id, type and command of the
 * action and adds a RuleEventResultInfoEntity with status and reason, on top of the base result's
 * type, id, executeTime and transInfo.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

/**
 * 设备指令动作返回状态
 */
public class ActionDeviceCmdResultEntity extends BaseActionResultEntity {
    private static final long serialVersionUID = -1137860234563407937L;

    @JSONField(name = "devId")
    public String devId;

    @JSONField(name = "devType")
    public String devType;

    @JSONField(name = "cmd")
    public CmdEntity cmd;

    @JSONField(name = "result")
    public RuleEventResultInfoEntity result;

    @Override
    public String toString() {
        // Only devId goes through FuzzyData.fuzzy; executeTime is read via getExecuteTime, and the
        // nested cmd and result print through their own toString.
        return "ActionDeviceCmdResultEntity{"
            + ", executeTime='"
            + getExecuteTime()
            + '\''
            + ", mDeviceId='"
            + FuzzyData.fuzzy(devId)
            + '\''
            + ", mDeviceType='"
            + devType
            + '\''
            + ", mCommand="
            + cmd
            + ", mResult="
            + result
            + '}';
    }
}

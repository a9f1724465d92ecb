/*
 * A rule action that sends a command to one device: devId and devType pick the device, and cmd
 * holds the CmdEntity to send. Each field and its annotated accessor share the same JSON key, so
 * reading and writing JSON use the same names.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

/**
 * 设备动作
 */
public class ActionDeviceCmdEntity extends BaseActionEntity {
    private static final long serialVersionUID = 1922019904914504839L;

    @JSONField(name = "devId")
    public String devId;

    @JSONField(name = "devType")
    public String devType;

    @JSONField(name = "cmd")
    public CmdEntity cmd;

    @JSONField(name = "cmd")
    public CmdEntity getCmd() {
        return cmd;
    }

    @JSONField(name = "devType")
    public String getDevType() {
        return devType;
    }

    @JSONField(name = "devId")
    public void setDevId(String devId) {
        this.devId = devId;
    }

    @Override
    public String toString() {
        // The device id goes through FuzzyData.fuzzy before printing, while devType and the nested
        // command print as they are.
        return "ActionDeviceCmdEntity{"
            + ", mDeviceId='"
            + FuzzyData.fuzzy(devId)
            + '\''
            + ", mDeviceType='"
            + devType
            + '\''
            + ", mCommand="
            + cmd
            + '}';
    }
}

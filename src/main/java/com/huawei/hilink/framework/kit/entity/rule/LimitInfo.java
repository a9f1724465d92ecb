/*
 * Limits the delivery of a push notification with four strings: targetDeviceBrand, toMember,
 * targetOS and targetDeviceType. Nothing here checks them; they are carried as received and
 * printed by toString.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 推送限制条件
 */
public class LimitInfo implements Serializable {
    private static final long serialVersionUID = 5056188225367886195L;

    @JSONField(name = "targetDeviceBrand")
    public String targetDeviceBrand;

    @JSONField(name = "toMember")
    public String toMember;

    @JSONField(name = "targetOS")
    public String targetOS;

    @JSONField(name = "targetDeviceType")
    public String targetDeviceType;

    @Override
    public String toString() {
        // All four values print as they are, with no masking.
        return "LimitInfo{"
            + "mTargetDeviceBrand='"
            + targetDeviceBrand
            + '\''
            + ", mToMember="
            + toMember
            + '\''
            + ", mTargetOS="
            + targetOS
            + '\''
            + ", mTargetDeviceType="
            + targetDeviceType
            + '}';
    }
}

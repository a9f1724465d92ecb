/*
 * Describes a push rule read by fastjson, with each field bound to the JSON key in its annotation.
 * rulePath comes from "path" and triggerValue from "value", so renaming the Java fields does not
 * change the JSON format. version and triggerValue are primitive ints and read 0 when their keys
 * are absent, while the string fields and pushInfo read null. The class is Serializable, so
 * serialVersionUID must stay fixed for stored instances to keep deserializing.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.entity.rule.PushInfo;

import java.io.Serializable;

/**
 * CallPushRule实体类
 *
 */
public class CallPushRule implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -8229455387595967783L;

    /**
     * mRuleName
     */
    @JSONField(name = "name")
    public String name;

    /**
     * mRuleVersion
     */
    @JSONField(name = "version")
    public int version;

    /**
     * mRulePath
     */
    @JSONField(name = "path")
    public String rulePath;

    /**
     * mTrigger
     */
    @JSONField(name = "trigger")
    public String trigger;

    /**
     * mTriggerValue
     */
    @JSONField(name = "value")
    public int triggerValue;

    /**
     * mPushInfo
     */
    @JSONField(name = "pushInfo")
    public PushInfo pushInfo;

    /**
     * mTargetDeviceBrand
     */
    @JSONField(name = "targetDeviceBrand")
    public String targetDeviceBrand;

    /**
     * mToMember
     */
    @JSONField(name = "toMember")
    public String toMember;

    /**
     * mTargetOS
     */
    @JSONField(name = "targetOS")
    public String targetOS;

    /**
     * mTargetDeviceType
     */
    @JSONField(name = "targetDeviceType")
    public String targetDeviceType;

    /**
     * CallPushRule实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // Lists every field in declaration order. pushInfo is rendered through its own toString,
        // or as null when unset.
        return "CallPushRule{" +
            "mRuleName='" + name + '\'' +
            ",mRuleVersion='" + version +
            ",mRulePath='" + rulePath +
            ",mTrigger='" + trigger +
            ",mTriggerValue='" + triggerValue +
            ",mPushInfo='" + pushInfo +
            ",mTargetDeviceBrand='" + targetDeviceBrand +
            ",mToMember='" + toMember +
            ",mTargetOS='" + targetOS +
            ",mTargetDeviceType='" + targetDeviceType +
            '}';
    }
}

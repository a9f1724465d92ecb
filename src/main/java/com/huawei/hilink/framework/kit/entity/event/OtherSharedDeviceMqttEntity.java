/*
 * Carries home, member and device fields from an MQTT body; fastjson binds each public field from
 * the JSON key of the same name, and the devices entries become HiLinkDeviceEntity objects.
 * toString turns every field, including the device list, into one labelled line.
 */
package com.huawei.hilink.framework.kit.entity.event;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.entity.HiLinkDeviceEntity;

import java.io.Serializable;
import java.util.List;

/**
 * OtherSharedDeviceMqttEntity MQTTbody模型
 *
 */
public class OtherSharedDeviceMqttEntity implements Serializable {
    private static final long serialVersionUID = 3489377188439938571L;

    /**
     * homeId
     */
    @JSONField(name = "homeId")
    public String homeId;

    /**
     * homeName
     */
    @JSONField(name = "homeName")
    public String homeName;

    /**
     * memberId
     */
    @JSONField(name = "memberId")
    public String memberId;

    /**
     * 角色 role
     */
    @JSONField(name = "role")
    public String role;

    /**
     * 确认状态 confirmStatus
     */
    @JSONField(name = "confirmStatus")
    public String confirmStatus;

    /**
     * 名字 name
     */
    @JSONField(name = "name")
    public String name;

    /**
     * 排序序号 sort
     */
    @JSONField(name = "sort")
    public String sort;

    /**
     * 头像地址 headPortrait
     */
    @JSONField(name = "headPortrait")
    public String headPortrait;

    /**
     * 图标 icon
     */
    @JSONField(name = "icon")
    public String icon;

    /**
     * devices
     */
    @JSONField(name = "devices")
    public List<HiLinkDeviceEntity> devices;

    @Override
    public String toString() {
        // Labels the text MemberInfoEntity with m-prefixed keys; devices goes through
        // List.toString, so each HiLinkDeviceEntity prints via its own toString, and a null list
        // prints as null.
        String mString = "MemberInfoEntity{" + "mHomeId='" + homeId + '\'' + ", mHomeName='" + homeName + '\''
                + ", mMemberId='" + memberId + '\'' + ", mRole='" + role + '\'' + ", mConfirmStatus='" + confirmStatus
                + '\'' + ", mName='" + name + '\'' + ", mSort='" + sort + '\''
                + ", mHeadPortrait='" + headPortrait + '\'' + ", mIcon='" + icon + '\'' + ", mDevices='" + devices
                + '\'' + '}';
        return mString;
    }
}

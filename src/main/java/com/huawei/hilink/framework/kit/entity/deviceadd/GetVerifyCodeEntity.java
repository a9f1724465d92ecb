/*
 * Holds the verify-code reply for a device, mapped by fastjson. devId is bound to deviceId through
 * both the field and the getter and setter pair. activeTime is a long, while timeout is kept as a
 * String.
 */
package com.huawei.hilink.framework.kit.entity.deviceadd;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

/**
 * 获取校验码实体
 *
 */
public class GetVerifyCodeEntity {
    /**
     * 设备ID
     */
    @JSONField(name = "devId")
    public String deviceId;

    /**
     * 校验码
     */
    @JSONField(name = "verifyCode")
    public String verifyCode;

    /**
     * 代表是否已经激活过
     */
    @JSONField(name = "activated")
    public boolean activated;

    /**
     * 激活时间
     */
    @JSONField(name = "activeTime")
    public long activeTime;

    /**
     * 预共享密钥
     */
    @JSONField(name = "psk")
    public String psk;

    /**
     * 过期时间
     */
    @JSONField(name = "timeout")
    public String timeout;

    /**
     * 获取设备id
     *
     * @return 设备id
     */
    @JSONField(name = "devId")
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * 设置设备id
     *
     * @param deviceId 被设置的设备id
     */
    @JSONField(name = "devId")
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // deviceId and psk go through FuzzyData.mask, while verifyCode, activated, activeTime and
        // timeout print exactly as stored.
        return "GetVerifyCodeEntity{" +
                "deviceId='" + FuzzyData.mask(deviceId) + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", activated=" + activated +
                ", activeTime=" + activeTime +
                ", psk='" + FuzzyData.mask(psk)  + '\'' +
                ", timeout='" + timeout + '\'' +
                '}';
    }
}

/*
 * Holds a network setup result: the device's IP address and whether broadcast is on. The
 * no-argument constructor starts with an empty address and false.
 */
package com.huawei.hilink.framework.kit.entity.deviceadd;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

/**
 * 配网结果
 *
 */
public class NetworkConfigResult {
    /**
     * 设备的ip地址
     */
    @JSONField(name = "ipAddress")
    public String ipAddress;

    /**
     * 广播是否开启的标志
     */
    @JSONField(name = "broadcastEnable")
    public boolean broadcastEnable;

    public NetworkConfigResult() {
        this("", false);
    }

    public NetworkConfigResult(String address, boolean isBroadcastEnable) {
        ipAddress = address;
        broadcastEnable = isBroadcastEnable;
    }

    @Override
    public String toString() {
        // Masks the IP address; broadcastEnable prints in quotes as true or false.
        return new StringBuffer().append("NetworkConfigResult {")
                .append("mIpAddress = '").append(FuzzyData.mask(ipAddress)).append('\'')
                .append(", mIsBroadcastEnable = '").append(broadcastEnable).append('\'')
                .append('}')
                .toString();
    }
}

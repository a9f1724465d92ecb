/*
 * Holds the cloud's answer to a LAN control request, bound by fastjson from the devicedelay, devId
 * and errcode keys.
 */
package com.huawei.hilink.framework.kit.entity.localcontrol;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.utils.FuzzyData;

/**
 * 局域网控制时，云端返回控制信息实体模型
 *
 */
public class HiLinkControlResponse {

    /**
     * 实际推荐下发延时
     */
    @JSONField(name = "devicedelay")
    public int devicedelay;

    /**
     * 设备ID
     */
    @JSONField(name = "devId")
    public String devId;

    /**
     * 控制结果
     */
    @JSONField(name = "errcode")
    public int errcode;

    @Override
    public String toString() {
        // devId passes through FuzzyData.fuzzy before printing, while the two ints print as
        // stored; each int is 0 when its key is absent.
        return "errcode:" + errcode + ", deviceId:" + FuzzyData.fuzzy(devId)
                + ", devicedelay:" + devicedelay;
    }
}

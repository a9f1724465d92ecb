/*
 * Holds the header of an MQTT response that ControlResponse embeds; fastjson binds category,
 * notifyType and serviceType by their JSON key names.
 */
package com.huawei.hilink.framework.kit.entity.event;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * MqttResHeaderEntity 模型
 *
 */
public class MqttResHeaderEntity implements Serializable {
    private static final long serialVersionUID = 5930010982420841189L;

    /**
     * 类型 通知类型 服务类型 模型
     */
    @JSONField(name = "category")
    public String category;

    @JSONField(name = "notifyType")
    public String notifyType;

    @JSONField(name = "serviceType")
    public String serviceType;

    /**
     * Quotes each value; a missing key leaves its field null, which prints as null, so
     * ControlResponse.toString shows which header parts arrived.
     */
    @Override
    public String toString() {
        String mString = "MqttResHeaderEntity{category='" + category + "', notifyType='" + notifyType
                + "', serviceType='" + serviceType + "'}";
        return mString;
    }
}

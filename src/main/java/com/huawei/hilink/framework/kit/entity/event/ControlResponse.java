/*
 * Holds the header of a control-cloud MQTT response, which fastjson fills from the header key;
 * toString embeds the header's own text, or null when it is absent.
 */
package com.huawei.hilink.framework.kit.entity.event;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 控制云响应MQTT内容模型
 *
 */
public class ControlResponse implements Serializable {
    private static final long serialVersionUID = 3656352781023135069L;

    /**
     * 消息头
     */
    @JSONField(name = "header")
    public MqttResHeaderEntity header;

    @Override
    public String toString() {
        return new StringBuffer("MqttMsg{").append("header=").append(header).append('}').toString();
    }
}

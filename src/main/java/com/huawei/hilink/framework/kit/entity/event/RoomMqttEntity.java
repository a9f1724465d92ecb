/*
 * Wraps an MQTT room reply: an errcode and a list of RoomMemberInfo entries, each printed through
 * its own toString.
 */
package com.huawei.hilink.framework.kit.entity.event;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * RoomMqttEntity 模型
 *
 */
public class RoomMqttEntity implements Serializable {
    private static final long serialVersionUID = -5039038088053599479L;

    /**
     * errcode
     */
    @JSONField(name = "errcode")
    public int errcode;

    /**
     * roomMemberInfo
     */
    @JSONField(name = "roomMemberInfo")
    public List<RoomMemberInfo> roomMemberInfo;

    @Override
    public String toString() {
        // errcode stays 0 when the key is absent, since that is the int default; homeName here is
        // a fixed asterisk, not a field.
        return "RoomMqttEntity{"
                + ", homeName='*'"
                + ", roomMemberInfo='" + roomMemberInfo + '\''
                + ", errcode='" + errcode
                + '}';
    }
}

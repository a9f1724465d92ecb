/*
 * Holds member data parsed from an MQTT body; fastjson binds role, confirmStatus and isCurHome to
 * the public fields, the last into the boolean curHome.
 */
package com.huawei.hilink.framework.kit.entity.event;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * MemberMqttEntity 模型
 *
 */
public class MemberMqttEntity implements Serializable {
    private static final long serialVersionUID = 5112656635275882481L;

    /**
     * 角色 确认状态 isCurHome 模型
     */
    @JSONField(name = "role")
    public String role;

    @JSONField(name = "confirmStatus")
    public String confirmStatus;

    @JSONField(name = "isCurHome")
    public boolean curHome;

    /**
     * Lists all three fields on one line; null strings print as null, and curHome stays false when
     * the key is absent.
     */
    @Override
    public String toString() {
        String mString = "MemberMqttEntity{', role='" + role + "', confirmStatus='" + confirmStatus + "', isCurHome='"
                + curHome + "}";
        return mString;
    }
}

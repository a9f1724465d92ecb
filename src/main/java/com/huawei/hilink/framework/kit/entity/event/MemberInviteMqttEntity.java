/*
 * Declares a Serializable outer type and a nested Devices type; neither has fields, so instances
 * carry no data beyond their type.
 */
package com.huawei.hilink.framework.kit.entity.event;

import java.io.Serializable;

/**
 * MemberInviteMqttEntity 模型
 *
 */
public class MemberInviteMqttEntity implements Serializable {
    private static final long serialVersionUID = -7783260028077724916L;

    /**
     * Devices 模型
     *
     */
    public static class Devices implements Serializable {

        private static final long serialVersionUID = -4149884180948169480L;
    }
}

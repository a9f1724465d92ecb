/*
 * Holds one room entry from an MQTT body: fastjson binds description and a list of Members, whose
 * elements carry no fields. Both toString methods print a fixed asterisk where a name would go.
 */
package com.huawei.hilink.framework.kit.entity.event;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * RoomMemberInfo 模型
 *
 */
public class RoomMemberInfo implements Serializable {
    private static final long serialVersionUID = -1102729274103325791L;

    /**
     * description
     */
    @JSONField(name = "description")
    public String description;

    /**
     * members
     */
    @JSONField(name = "members")
    public List<Members> members;

    @Override
    public String toString() {
        // The members list expands through each Members.toString, so every element prints the same
        // fixed text regardless of its content.
        return "RoomMemberInfo{"
                + ", name='*"
                + ", description='" + description
                + ", members='" + members
                + '}';
    }

    /**
     * Members 模型
     *
     */
    public static class Members implements Serializable {

        private static final long serialVersionUID = 6044020387879007192L;

        @Override
        public String toString() {
            return new StringBuilder("Member{").append(", devName='").append("*").append('}').toString();
        }
    }
}

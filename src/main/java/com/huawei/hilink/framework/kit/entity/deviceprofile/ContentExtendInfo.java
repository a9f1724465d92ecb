/*
 * Holds a type string plus battery and connection ints, bound through fastjson. QuickMenuInfo uses
 * this type for both its contentEx and accessoryInfo lists. The ints read 0 when their keys are
 * absent, so a stored 0 cannot be told apart from a missing key.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * ContentExtendInfo实体类
 *
 */
public class ContentExtendInfo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3108662149654825684L;
    /**
     * mType
     */
    @JSONField(name = "type")
    public String type;
    /**
     * mBattery
     */
    @JSONField(name = "battery")
    public int battery;
    /**
     * mConnection
     */
    @JSONField(name = "connection")
    public int connection;

    /**
     * ContentExtendInfo实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // The label reads ContentExtend rather than the class name.
        return "ContentExtend{" +
            "type='" + type + '\'' +
            ", battery=" + battery +
            ", connection=" + connection +
            '}';
    }
}

/*
 * Gives a path plus on and off values for a quick-menu switch. onValue and offValue are typed
 * Object, so fastjson stores whatever JSON type the keys "on" and "off" hold, and callers must
 * check the runtime type.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * SwitchInfo实体类
 *
 */
public class SwitchInfo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 2808376635120719165L;
    /**
     * mPath
     */
    @JSONField(name = "path")
    public String path;
    /**
     * mOn
     */
    @JSONField(name = "on")
    public Object onValue;
    /**
     * mOff
     */
    @JSONField(name = "off")
    public Object offValue;

    /**
     * SwitchInfo实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // Both values print through their own toString, so a number and a string of the same
        // digits look alike.
        return "SwitchInfo{" +
            "mPath='" + path + '\'' +
            ", mOn=" + onValue +
            ", mOff=" + offValue +
            '}';
    }
}

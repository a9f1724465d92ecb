/*
 * Wraps a single text string read from the "text" key. QuickMenuInfo holds one of these as
 * offlineInfo.
 */
package com.huawei.hilink.framework.kit.entity.deviceprofile;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * OfflineInfo实体类
 *
 */
public class OfflineInfo implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -7541911320493801227L;

    /**
     * text
     */
    @JSONField(name = "text")
    public String text;

    /**
     * OfflineInfo实体类的toString方法
     *
     * @return String
     */
    @Override
    public String toString() {
        // Prints the text in single quotes, or 'null' if the key was missing.
        return "OfflineInfo{" +
            "text='" + text + '\'' +
            '}';
    }
}

/*
 * Holds three ints, version, flag and action, each bound to a JSON key of the same name on both
 * the public field and its setter, so either path fills the same value.
 */
package com.huawei.hilink.framework.kit.entity;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 终端信息
 *
 */
public class ClientInfoEntity {
    @JSONField(name = "version")
    public int version;
    @JSONField(name = "flag")
    public int flag;
    @JSONField(name = "action")
    public int action;

    @JSONField(name = "action")
    public void setAction(int action) {
        this.action = action;
    }

    @JSONField(name = "flag")
    public void setFlag(int flag) {
        this.flag = flag;
    }

    @JSONField(name = "version")
    public void setVersion(int version) {
        this.version = version;
    }
}

/*
 * Holds a control result bound by fastjson from plugin, cmdType and errcode; toString prints all
 * three, errcode first.
 */
package com.huawei.hilink.framework.kit.entity.localcontrol;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Msdp控制响应实体
 *
 */
public class MsdpControResponse {

    /**
     * 插件
     */
    @JSONField(name = "plugin")
    public String plugin;

    /**
     * 命令类型
     * cmdType:int;
     */
    @JSONField(name = "cmdType")
    public int cmdType;

    /**
     * 控制结果
     * errcode
     */
    @JSONField(name = "errcode")
    public int errcode;

    /**
     * Missing keys leave cmdType and errcode at 0, and a missing plugin prints as null.
     */
    @Override
    public String toString() {
        return "errcode:" + errcode + ", plugin:" + plugin + ", cmdType:"
                + cmdType;
    }
}

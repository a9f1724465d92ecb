/*
 * Describes what happens when a push notification is tapped: an int type, plus a
 * ParameterJsonObject under the JSON key "param" that holds intent, url and app package name.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * push 信息点击动作
 */
public class ClickAction implements Serializable {
    private static final long serialVersionUID = -2219263487180640385L;

    @JSONField(name = "type")
    public int type;

    @JSONField(name = "param")
    public ParameterJsonObject parameter;

    @Override
    public String toString() {
        return "ClickAction{" + "mType=" + type + ", mParameter=" + parameter + '}';
    }
}

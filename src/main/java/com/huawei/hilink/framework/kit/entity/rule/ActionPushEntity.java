/*
 * A rule action that sends a push notification, carrying a PushInfo with its text template, click
 * behaviour and delivery limits.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Objects;

/**
 * 创建 Action 推送 Push 信息
 */
public class ActionPushEntity extends BaseActionEntity {
    private static final long serialVersionUID = -3254742525629808687L;

    @JSONField(name = "pushInfo")
    public PushInfo pushInfo;

    @Override
    public String toString() {
        getType();
        getId();
        Objects.toString(pushInfo);
        // The returned text comes from BaseActionEntity.toString, listing type, id and transInfo.
        return super.toString();
    }
}

/*
 * Bundles what a push notification action needs: the text template, the click behaviour and the
 * delivery limits, plus an int type. ActionPushEntity and ActionPushResultEntity both hold one.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 推送信息实体类
 */
public class PushInfo implements Serializable {
    private static final long serialVersionUID = 7651447394016056379L;

    /**
     * 推送文案模板
     */
    @JSONField(name = "contentTemplate")
    public ContentTemplate contentTemplate;

    /**
     * 点击动作
     */
    @JSONField(name = "clickAction")
    public ClickAction clickAction;

    /**
     * 推送限制条件
     */
    @JSONField(name = "limitInfo")
    public LimitInfo limitInfo;

    /**
     * 推送类型，默认为3
     */
    @JSONField(name = "type")
    public int type = 3;

    @Override
    public String toString() {
        // The type field is not part of this text; the three nested parts print through their own
        // toString.
        return "PushInfo{"
            + "mContentTemplate="
            + contentTemplate
            + "mClickAction="
            + clickAction
            + "mLimitInfo="
            + limitInfo
            + '}';
    }
}

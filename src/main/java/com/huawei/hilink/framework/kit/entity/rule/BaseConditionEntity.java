/*
 * Common parent of the rule trigger conditions. It holds a condition's type and id and a pushMsg
 * string. The daily timer, once timer, device data and no-detected conditions extend it, and
 * RuleInfoEntity lists its conditions with this type.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 创建 Condition 基类
 */
public class BaseConditionEntity implements Serializable {
    /**
     * 序列化id
     */
    private static final long serialVersionUID = 7173146172171205611L;

    @JSONField(name = "type")
    public String type;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "pushMsg")
    public String pushMsg;

    @JSONField(name = "id")
    public String getId() {
        return id;
    }

    @JSONField(name = "pushMsg")
    public String getPushMsg() {
        return pushMsg;
    }

    @JSONField(name = "type")
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "BaseActionEntity{" + "type='" + type + '\'' + ", id='" + id + '\'' + ", pushMsg='" + pushMsg + '\'' + '}';
    }
}

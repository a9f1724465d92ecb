/*
 * Common parent of each action class in this package. It holds the type and id that identify an
 * action, plus transInfo. The subclasses add the type-specific payload, and RuleInfoEntity keeps
 * its actions as a list of this type.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.entity.TransInfoEntity;

import java.io.Serializable;

/**
 * 创建 Action 基类
 */
public class BaseActionEntity implements Serializable {
    /**
     * 序列化id
     */
    private static final long serialVersionUID = 2774377662086854651L;

    /**
     * 透传信息字段
     */
    @JSONField(name = "transInfo")
    public TransInfoEntity transInfo;

    @JSONField(name = "type")
    public String type;

    @JSONField(name = "id")
    public String id;

    @JSONField(name = "id")
    public String getId() {
        return id;
    }

    @Override
    public String toString() {
        return "BaseActionEntity{" + "type='" + type + '\'' + ", id='" + id + '\'' + ", transInfo=" + transInfo + '}';
    }

    @JSONField(name = "type")
    public String getType() {
        return type;
    }
}

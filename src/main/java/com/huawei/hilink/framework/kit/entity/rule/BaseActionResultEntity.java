/*
 * Common parent of the action result records. It holds the action type and id, the executeTime as
 * a string, and transInfo. RuleEventObject keeps its actionResults as a list of this type, and
 * each subclass's toString reads executeTime through getExecuteTime.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hilink.framework.kit.entity.TransInfoEntity;

import java.io.Serializable;

/**
 * 特定动作执行结果的父类
 */
public class BaseActionResultEntity implements Serializable {
    private static final long serialVersionUID = 8834390900883941410L;

    @JSONField(name = "type")
    public String type;

    @JSONField(name = "id")
    public String id;

    /**
     * Kept as the received string; nothing here parses or checks its format.
     */
    @JSONField(name = "executeTime")
    public String executeTime;

    @JSONField(name = "transInfo")
    public TransInfoEntity transInfo;

    @JSONField(name = "executeTime")
    public String getExecuteTime() {
        return executeTime;
    }

    @JSONField(name = "id")
    public String getId() {
        return id;
    }

    @JSONField(name = "type")
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "BaseActionResultEntity{"
            + "mType='"
            + type
            + '\''
            + ", mId='"
            + id
            + '\''
            + ", mExecuteTime='"
            + executeTime
            + '\''
            + ", mTransparentInfo="
            + transInfo
            + '}';
    }
}

/*
 * Result record for a push action: the PushInfo that was sent, plus a RuleEventResultInfoEntity
 * status and reason, on top of the base result fields.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 推送通知动作的执行结果
 */
public class ActionPushResultEntity extends BaseActionResultEntity {
    private static final long serialVersionUID = 7908159572827133434L;

    @JSONField(name = "pushInfo")
    public PushInfo pushInfo;

    @JSONField(name = "result")
    public RuleEventResultInfoEntity result;

    @Override
    public String toString() {
        // The nested pushInfo and result print through their own toString inside quotes, and
        // appear as the text "null" when absent.
        return "ActionPushResultEntity{"
            + ", executeTime='"
            + getExecuteTime()
            + '\''
            + ", pushInfo='"
            + pushInfo
            + '\''
            + ", result='"
            + result
            + '\''
            + '}';
    }
}

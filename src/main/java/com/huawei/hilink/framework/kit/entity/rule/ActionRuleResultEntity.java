/*
 * Result record for a rule action: the cmd and ruleId that were run, plus a
 * RuleEventResultInfoEntity with status and reason.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 规则动作的执行结果
 */
public class ActionRuleResultEntity extends BaseActionResultEntity {
    private static final long serialVersionUID = -3516565739154838613L;

    @JSONField(name = "cmd")
    public String cmd;

    @JSONField(name = "ruleId")
    public String ruleId;

    @JSONField(name = "result")
    public RuleEventResultInfoEntity result;

    @Override
    public String toString() {
        // Unlike the other result classes, this text starts with type and id from the base
        // getters, then gives executeTime and the rule-specific fields.
        return "ActionRuleResultEntity{"
            + "type='"
            + getType()
            + '\''
            + ", id='"
            + getId()
            + '\''
            + ", executeTime='"
            + getExecuteTime()
            + '\''
            + ", mCmd='"
            + cmd
            + '\''
            + ", mRuleId='"
            + ruleId
            + '\''
            + ", mResult="
            + result
            + '}';
    }
}

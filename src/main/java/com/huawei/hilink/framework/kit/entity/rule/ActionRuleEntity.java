/*
 * A rule action that names a rule by ruleId and carries a command string, cmd, both bound to
 * same-named JSON keys.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 规则动作实体类
 */
public class ActionRuleEntity extends BaseActionEntity {
    private static final long serialVersionUID = -6142468241533207586L;

    @JSONField(name = "ruleId")
    public String ruleId;

    @JSONField(name = "cmd")
    public String cmd;

    @Override
    public String toString() {
        return "ActionRuleEntity{" + ", mRuleId='" + ruleId + '\'' + ", mCommand='" + cmd + '\'' + '}';
    }
}

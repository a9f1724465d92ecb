/*
 * The rule side of a rule event: its name, ruleId and logic string, the list of reason strings,
 * and the results of its actions.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 规则事件对象
 */
public class RuleEventObject implements Serializable {
    private static final long serialVersionUID = -3355703522311480066L;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "ruleId")
    public String ruleId;

    @JSONField(name = "logic")
    public String logic;

    @JSONField(name = "reasons")
    public List<String> reasons;

    /**
     * Typed as the base result class. The per-action fields live in the subclasses, so a reader
     * needs the element's runtime type and a cast to reach them.
     */
    @JSONField(name = "actionResults")
    public List<BaseActionResultEntity> actionResults;

    @Override
    public String toString() {
        return "RuleEventObjectDTO{"
            + "mName='"
            + name
            + '\''
            + ", mRuleId='"
            + ruleId
            + '\''
            + ", mLogic='"
            + logic
            + '\''
            + ", mReasons="
            + reasons
            + ", mActionResults="
            + actionResults
            + '}';
    }
}

/*
 * One rule as exchanged in JSON: its identity and descriptive strings, its conditions and actions,
 * the logic string for the conditions, a time range, a rule type and rule-level transInfo. Each
 * field has a public setter whose name matches its JSON key. No setter checks or copies its
 * argument, so lists passed in stay shared with the caller.
 */
package com.huawei.hilink.framework.kit.entity.rule;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

/**
 * 规则单元
 */
public class RuleInfoEntity implements Serializable {
    private static final long serialVersionUID = 2841634578558170174L;

    @JSONField(name = "ruleId")
    public String ruleId;

    @JSONField(name = "name")
    public String name;

    @JSONField(name = "description")
    public String description;

    @JSONField(name = "author")
    public String author;

    @JSONField(name = "matchNow")
    public String matchNow;

    @JSONField(name = "status")
    public String status;

    @JSONField(name = "executor")
    public String executor;

    /**
     * Boxed Long, so a missing "sceneId" stays null instead of 0; reserved1 and ruleType are boxed
     * the same way.
     */
    @JSONField(name = "sceneId")
    public Long sceneId;

    @JSONField(name = "reserved1")
    public Integer reserved1;

    /**
     * Both lists are typed with the base action and condition classes, while type-specific fields
     * sit in subclasses such as ActionDeviceCmdEntity or ConditionDailyTimerEntity.
     */
    @JSONField(name = "actions")
    public List<BaseActionEntity> actions;

    @JSONField(name = "conditions")
    public List<BaseConditionEntity> conditions;

    /**
     * 规则类型
     */
    @JSONField(name = "ruleType")
    public Integer ruleType;

    /**
     * 规则的生效时间
     */
    @JSONField(name = "timeRange")
    public TimeRangeEntity timeRange;

    /**
     * 规则单元中的transInfo信息
     */
    @JSONField(name = "transInfo")
    public RuleTransInfoEntity transInfo;

    /**
     * 条件逻辑
     */
    @JSONField(name = "logic")
    public String logic;

    public void setActions(List<BaseActionEntity> actions) {
        this.actions = actions;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setConditions(List<BaseConditionEntity> conditions) {
        this.conditions = conditions;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setExecutor(String executor) {
        this.executor = executor;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    public void setMatchNow(String matchNow) {
        this.matchNow = matchNow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReserved1(Integer reserved1) {
        this.reserved1 = reserved1;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public void setRuleType(Integer ruleType) {
        this.ruleType = ruleType;
    }

    public void setSceneId(Long sceneId) {
        this.sceneId = sceneId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimeRange(TimeRangeEntity timeRange) {
        this.timeRange = timeRange;
    }

    /**
     * Takes the rule-level RuleTransInfoEntity, a different class from the TransInfoEntity used by
     * actions and results.
     */
    public void setTransInfo(RuleTransInfoEntity transInfo) {
        this.transInfo = transInfo;
    }
}

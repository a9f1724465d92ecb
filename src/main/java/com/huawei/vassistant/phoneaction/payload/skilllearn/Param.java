package com.huawei.vassistant.phoneaction.payload.skilllearn;

import com.huawei.vassistant.phoneaction.payload.common.AppResponse;

import java.util.List;

/**
 * 技能学习/场景执行/真机测试指令的参数
 */
public class Param {
    private String skillId;
    private String skillName;
    private String scenarioId;
    private String domainName;
    private boolean realMachine;
    private List<AppResponse> response;

    public String getSkillId() {
        return skillId;
    }

    public void setSkillId(String skillId) {
        this.skillId = skillId;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getScenarioId() {
        return scenarioId;
    }

    public String getDomainName() {
        return domainName;
    }

    public boolean isRealMachine() {
        return realMachine;
    }

    public List<AppResponse> getResponse() {
        return response;
    }
}

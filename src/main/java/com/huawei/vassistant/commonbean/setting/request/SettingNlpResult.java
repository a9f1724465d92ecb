/*
 * Carries the NLP part of a settings request: a list of actions, the intent and precision, and a
 * fixed domain code and finished flag. After construction only the intent can be changed.
 */
package com.huawei.vassistant.commonbean.setting.request;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义nlp相关属性。
 */
public class SettingNlpResult {
    private List<SettingAction> actionList;
    private String precision;
    private String intent;
    private Boolean isFinished = Boolean.TRUE;
    private String domainCode = "settings";

    public SettingNlpResult() {
        // The list starts empty with room for one action. There is no setter, so actions can only
        // be added through the list that getActionList returns.
        this.actionList = new ArrayList<SettingAction>(1);
    }

    public List<SettingAction> getActionList() {
        return this.actionList;
    }

    public String getDomainCode() {
        return this.domainCode;
    }

    public Boolean getFinished() {
        return this.isFinished;
    }

    public String getIntent() {
        return this.intent;
    }

    public String getPrecision() {
        return this.precision;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }
}

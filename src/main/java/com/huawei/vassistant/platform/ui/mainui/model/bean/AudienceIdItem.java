/*
 * Plain mutable bean pairing a rule id with its result string; both fields stay null until their
 * setters run.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

public class AudienceIdItem {
    private String ruleId;
    private String result;

    public AudienceIdItem() {

    }

    public String getResult() {
        return result;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }
}

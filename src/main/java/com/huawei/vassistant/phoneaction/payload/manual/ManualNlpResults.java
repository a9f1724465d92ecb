/*
 * Describes an NLP result for the manual feature, preset to a fixed domain code, intent "search"
 * and finished true, with ManualParams carrying the query details.
 */
package com.huawei.vassistant.phoneaction.payload.manual;

/**
 * 说明书结果
 *
 */
public class ManualNlpResults {
    private String domainCode = "huawei.manualtips";
    private String intent = "search";
    private boolean isFinished = true;
    private ManualParams params;

    public String getDomainCode() {
        return domainCode;
    }

    public String getIntent() {
        return intent;
    }

    public ManualParams getParams() {
        return params;
    }

    public boolean isFinished() {
        return isFinished;
    }

    public void setDomainCode(String domainCode) {
        this.domainCode = domainCode;
    }

    /**
     * Setter for the isFinished field, paired with the isFinished getter.
     */
    public void setFinished(boolean finished) {
        isFinished = finished;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public void setParams(ManualParams params) {
        this.params = params;
    }

    /**
     * params is printed through its own toString, and prints as null when unset.
     */
    @Override
    public String toString() {
        return "ManualNlpResults{"
               + "domainCode='" + domainCode + '\''
               + ", intent='" + intent + '\''
               + ", isFinished=" + isFinished
               + ", params=" + params
               + '}';
    }
}

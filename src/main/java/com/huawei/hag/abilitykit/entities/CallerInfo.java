package com.huawei.hag.abilitykit.entities;

/**
 * Who calls the kit: the calling package, the business it acts for, its session, the action flag
 * ("00000001" asks for local template conversion) and the privacy-improvement switch.
 */
public class CallerInfo {
    private String packageName;
    private String businessPkgName;
    private String sessionId;
    private String actionFlag;
    private String privacyImproveSwitch;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getBusinessPkgName() {
        return businessPkgName;
    }

    public void setBusinessPkgName(String businessPkgName) {
        this.businessPkgName = businessPkgName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getActionFlag() {
        return actionFlag;
    }

    public String getPrivacyImproveSwitch() {
        return privacyImproveSwitch;
    }

    public void setPrivacyImproveSwitch(String privacyImproveSwitch) {
        this.privacyImproveSwitch = privacyImproveSwitch;
    }
}

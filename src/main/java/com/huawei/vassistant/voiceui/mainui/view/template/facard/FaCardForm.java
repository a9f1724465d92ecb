/*
 * Per-form data model with seven string fields and matching accessors; @Keep stops code shrinking
 * from renaming or removing them. Unlike CommonFaPayload, every field starts as null. Its fields
 * match the identity keys that reportAbilityKitCardEvent puts in its report map, and
 * FaCardClickReport holds a list of these objects.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.facard;

import androidx.annotation.Keep;

/**
 * 每一个form卡片的信息
 */
@Keep
public class FaCardForm {
    private String bundleName;
    private String moduleName;
    private String abilityName;
    private String abilityId;
    private String formName;
    private String formDimension;
    /**
     * Kept as a String, like the cached FaReportManager.versionCode.
     */
    private String versionCode;

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public void setAbilityName(String abilityName) {
        this.abilityName = abilityName;
    }

    public String getAbilityId() {
        return abilityId;
    }

    public void setAbilityId(String abilityId) {
        this.abilityId = abilityId;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getFormDimension() {
        return formDimension;
    }

    public void setFormDimension(String formDimension) {
        this.formDimension = formDimension;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}

package com.huawei.ohos.localability;

/**
 * 卡片信息: one form an ability offers.
 */
public class FormInfo {
    private String name;
    private String bundleName;
    private String moduleName;
    private String abilityName;
    private boolean defaultForm;

    public String getName() {
        return name;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getAbilityName() {
        return abilityName;
    }

    public boolean isDefaultForm() {
        return defaultForm;
    }

    /**
     * 卡片类型
     */
    public enum FormType {
        JAVA,
        JS
    }
}

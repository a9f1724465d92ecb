package com.huawei.hag.abilitykit.templateconvert.entities;

/**
 * A converted form returned to the caller; formIntentInfo is the filled intent payload as json.
 */
public class TemplateFormInfoResp {
    private String name;
    private String packageName;
    private String serviceName;
    private String moduleName;
    private String dimension;
    private String formIntentInfo;

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
    }

    public void setFormIntentInfo(String formIntentInfo) {
        this.formIntentInfo = formIntentInfo;
    }
}

package com.huawei.hag.abilitykit.templateconvert.entities;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * A local card template (read from a template file as json): the form it fills, its intent
 * payload, display form, versions and, once converted, the chosen dimension.
 */
public class TemplateFormInfo implements Cloneable {
    private String packageName;
    private String moduleName;
    private String serviceName;
    private String formName;
    private JsonObject formIntentInfo;
    private String displayForm;
    private String dimension;
    private List<VersionInfo> versionInfo;

    public String getPackageName() {
        return packageName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getFormName() {
        return formName;
    }

    public JsonObject getFormIntentInfo() {
        return formIntentInfo;
    }

    public String getDisplayForm() {
        return displayForm;
    }

    public String getDimension() {
        return dimension;
    }

    public List<VersionInfo> getVersionInfo() {
        return versionInfo;
    }

    @Override
    public TemplateFormInfo clone() throws CloneNotSupportedException {
        // Shallow; the filling step replaces values rather than editing shared ones.
        return (TemplateFormInfo) super.clone();
    }
}

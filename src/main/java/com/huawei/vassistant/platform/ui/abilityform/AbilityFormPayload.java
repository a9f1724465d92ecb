/*
 * Holds one form card's data: the package, module and service names that address the form, an
 * optional snapshot image URL, a dimension string such as "2*2" and a form name. AbilityFormUtil
 * fills it from JSON with Gson. isValid decides whether a live form is requested or the snapshot
 * fallback is shown.
 */
package com.huawei.vassistant.platform.ui.abilityform;

import android.text.TextUtils;

/**
 * FA 卡片的载荷数据
 *
 */
public class AbilityFormPayload {
    public String packageName;
    public String moduleName;
    public String serviceName;

    public String snapshotUrl;
    public String dimensions;
    public String formName;

    /**
     * Every field defaults to the empty string, so a payload built this way fails isValid.
     */
    public AbilityFormPayload() {
        this("", "", "", "", "", "");
    }

    public AbilityFormPayload(String packageName, String moduleName, String serviceName,
                              String snapshotUrl, String dimensions, String formName) {
        this.packageName = packageName;
        this.moduleName = moduleName;
        this.serviceName = serviceName;
        this.snapshotUrl = snapshotUrl;
        this.dimensions = dimensions;
        this.formName = formName;
    }

    public String getDimensions() {
        return dimensions;
    }

    public String getFormName() {
        return formName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    /**
     * Valid only when package, module and service names are all non-empty, since those three build
     * the form request. Snapshot URL, dimensions and form name are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(this.packageName) && !TextUtils.isEmpty(this.moduleName)
                && !TextUtils.isEmpty(this.serviceName);
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    /**
     * Logs packageName under bundleName and serviceName under abilityName; the snapshot URL,
     * dimensions and form name are left out.
     */
    @Override
    public String toString() {
        return "AbilityFormPayload{" +
                "bundleName='" + packageName + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", abilityName='" + serviceName + '\'' +
                '}';
    }
}

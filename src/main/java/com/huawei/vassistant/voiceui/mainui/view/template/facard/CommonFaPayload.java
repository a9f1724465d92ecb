/*
 * Plain data holder for a common FA card's content; @Keep stops code shrinking from renaming or
 * removing its members. Every field starts as an empty string, so getters return empty rather than
 * null unless a setter stores null. isValid gates reportFaCardEvent, which also copies formName
 * and dimensions into its report.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.facard;

import android.text.TextUtils;

import androidx.annotation.Keep;

/**
 * 通用FA卡片内容
 *
 */
@Keep
public class CommonFaPayload {
    /**
     * The empty defaults keep toString and the report map free of null unless a setter passes one.
     */
    private String packageName = "";
    private String moduleName = "";
    private String serviceName = "";
    private String snapshotUrl = "";
    /**
     * Sent as formDimension by reportFaCardEvent.
     */
    private String dimensions = "";
    private String formName = "";
    private String callParams = "";

    /**
     * True only when package, module and service names are all non-null and non-empty; the other
     * four fields are not checked, so a payload without a formName still passes.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(moduleName) && !TextUtils.isEmpty(serviceName);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSnapshotUrl() {
        return snapshotUrl;
    }

    public void setSnapshotUrl(String snapshotUrl) {
        this.snapshotUrl = snapshotUrl;
    }

    public String getDimensions() {
        return dimensions;
    }

    public void setDimensions(String dimensions) {
        this.dimensions = dimensions;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public String getCallParams() {
        return callParams;
    }

    public void setCallParams(String callParams) {
        this.callParams = callParams;
    }

    @Override
    public String toString() {
        // The label reads AbilityFormPayload, not the class name, so searches through log output
        // must use that text.
        return "AbilityFormPayload{" + "packageName='" + packageName + '\'' + ", moduleName='"
                + moduleName + '\'' + ", serviceName='" + serviceName + '\'' + ", snapshotUrl='"
                + snapshotUrl + '\'' + ", dimensions='" + dimensions + '\'' + ", formName='"
                + formName + '\'' + ", callParams='" + callParams + '\'' + '}';
    }
}

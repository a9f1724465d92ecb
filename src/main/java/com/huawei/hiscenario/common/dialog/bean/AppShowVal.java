/*
 * Value object pairing an app's display name with its package name, created through constructors
 * or a fluent builder. Equality and hash code use only the package name, so two entries for the
 * same package with different names are equal and count as one key in a set or map.
 */
package com.huawei.hiscenario.common.dialog.bean;

import java.util.Objects;

public class AppShowVal {
    private String appName;
    private String packageName;

    public static AppShowValBuilder builder() {
        return new AppShowValBuilder();
    }

    public String getAppName() {
        return this.appName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final AppShowVal app = (AppShowVal) o;
        // The receiver's packageName must be non-null here, or this call throws
        // NullPointerException; the app name takes no part in the comparison.
        return packageName.equals(app.packageName);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal objects always have equal
        // hashes.
        return Objects.hash(packageName);
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return "AppShowVal{"
                + "appName='" + appName + '\''
                + ", packageName='" + packageName + '\''
                + '}';
    }

    public AppShowVal() {}

    public AppShowVal(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    /**
     * Collects both fields and passes them to the two-argument constructor; any field never set
     * stays null.
     */
    public static class AppShowValBuilder {
        private String appName;
        private String packageName;

        public AppShowValBuilder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public AppShowVal build() {
            return new AppShowVal(this.appName, this.packageName);
        }

        public AppShowValBuilder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public String toString() {
            return "AppShowVal.AppShowValBuilder(appName=" + this.appName + ", packageName=" + this.packageName + ")";
        }
    }
}

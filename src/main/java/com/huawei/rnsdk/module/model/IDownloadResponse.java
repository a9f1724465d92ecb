/*
 * Mutable download result holding an int version and an array of ILocalBundle. Unset values read
 * as 0 and null.
 */
package com.huawei.rnsdk.module.model;

public class IDownloadResponse {
    private int version;
    private ILocalBundle[] bundles;

    public ILocalBundle[] getBundles() {
        return bundles;
    }

    public int getVersion() {
        return version;
    }

    public void setBundles(ILocalBundle[] bundles) {
        this.bundles = bundles;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

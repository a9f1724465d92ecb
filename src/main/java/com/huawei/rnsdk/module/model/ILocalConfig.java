/*
 * Mutable local configuration: a long version, one basic bundle, and an array of further bundles.
 * The basic bundle sits in its own field, apart from the array. All three are stored and returned
 * by reference, with no checks.
 */
package com.huawei.rnsdk.module.model;

public class ILocalConfig {
    private long version;
    private ILocalBundle basicBundle;
    private ILocalBundle[] bundles;

    public ILocalBundle getBasicBundle() {
        return basicBundle;
    }

    public ILocalBundle[] getBundles() {
        return bundles;
    }

    public long getVersion() {
        return version;
    }

    public void setBasicBundle(ILocalBundle basicBundle) {
        this.basicBundle = basicBundle;
    }

    public void setBundles(ILocalBundle[] bundles) {
        this.bundles = bundles;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}

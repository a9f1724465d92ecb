/*
 * Mutable holder describing one bundle: its id, entry, version, minimum required basic-bundle
 * version and a raw string of all its parameters, exposed only through getters and setters.
 */
package com.huawei.rnsdk.bean;

/**
 * 资源配置信息
 */
public class BundleData {
    /**
     * 卡片ID
     */
    private String bundleId;

    /**
     * 卡片入口
     */
    private String entry;

    /**
     * 卡片版本
     */
    private Integer bundleVer;

    /**
     * 卡片最低依赖版本
     */
    private Integer minBasicBundleVer;

    /**
     * 资源所有参数
     */
    private String bundleParam;

    public String getBundleId() {
        return bundleId;
    }

    public String getBundleParam() {
        return bundleParam;
    }

    /**
     * A boxed Integer that is null when never set, so callers that unbox it must check for null
     * first.
     */
    public Integer getBundleVer() {
        return bundleVer;
    }

    public String getEntry() {
        return entry;
    }

    /**
     * Also boxed and null when unset; check before comparing against a bundle version.
     */
    public Integer getMinBasicBundleVer() {
        return minBasicBundleVer;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setBundleParam(String bundleParam) {
        this.bundleParam = bundleParam;
    }

    public void setBundleVer(Integer bundleVer) {
        this.bundleVer = bundleVer;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setMinBasicBundleVer(Integer minBasicBundleVer) {
        this.minBasicBundleVer = minBasicBundleVer;
    }
}

/*
 * Mutable description of one bundle, with a private field and a plain getter and setter for each
 * value. It does no checks and derives nothing. Fields never set read back as null, 0 or false.
 * IBundleResponse carries instances of it, one as basicBundle and others in its bundles array.
 */
package com.huawei.rnsdk.module.model;

public class IBundle {
    private String bundleName;
    private String sign;
    private String type;
    /**
     * Stored as int, while ILocalBundle keeps ver as long. Copying this value there widens it
     * without loss, but copying back needs a narrowing cast.
     */
    private int ver;
    private String webUrl;
    private String downloadUrl;
    private String bundleId;
    /**
     * Held as one String. This class does not split or parse it.
     */
    private String dependency;
    private String bundleSign;
    /**
     * minRnSupportApiLevel and minBasicBundleVer are ints with no range check, so negative values
     * are stored as given.
     */
    private int minRnSupportApiLevel;
    private int minBasicBundleVer;
    /**
     * A primitive boolean, so isPreDownload returns false until setPreDownload(true) is called.
     */
    private boolean preDownload;

    public String getBundleId() {
        return bundleId;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleSign() {
        return bundleSign;
    }

    public String getDependency() {
        return dependency;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getMinBasicBundleVer() {
        return minBasicBundleVer;
    }

    public int getMinRnSupportApiLevel() {
        return minRnSupportApiLevel;
    }

    public String getSign() {
        return sign;
    }

    public String getType() {
        return type;
    }

    public int getVer() {
        return ver;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isPreDownload() {
        return preDownload;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setBundleSign(String bundleSign) {
        this.bundleSign = bundleSign;
    }

    public void setDependency(String dependency) {
        this.dependency = dependency;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setMinBasicBundleVer(int minBasicBundleVer) {
        this.minBasicBundleVer = minBasicBundleVer;
    }

    public void setMinRnSupportApiLevel(int minRnSupportApiLevel) {
        this.minRnSupportApiLevel = minRnSupportApiLevel;
    }

    public void setPreDownload(boolean preDownload) {
        this.preDownload = preDownload;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}

/*
 * Mutable record of one bundle held locally. It has the descriptive fields of IBundle plus flags
 * for being the basic bundle and a local default, a file path and a zip file name. Each field has
 * a plain getter and setter with no checks. It is the element type of ILocalConfig,
 * IDownloadResponse and IRequest, the value type of the maps in IDownloadRequest and IRequest, and
 * the type IDownloadCallback.onComplete passes.
 */
package com.huawei.rnsdk.module.model;

public class ILocalBundle {
    /**
     * Set only through setBasicBundle. It is not derived from bundleId, so it does not follow the
     * "basic.android" id used by BundleDownloadListener.
     */
    private boolean basicBundle;
    private boolean localDefault;
    private String bundleName;
    private String bundleId;
    private String bundleSign;
    private int minRnSupportApiLevel;
    private int minBasicBundleVer;
    /**
     * A long, wider than IBundle.ver and IUpdateInfo.ver, which are int. Assigning it to either
     * needs a cast that keeps only the low 32 bits.
     */
    private long ver;
    /**
     * filePath and zipFile are independent strings. Neither is computed from the other here.
     */
    private String filePath;
    private String zipFile;
    /**
     * basicBundle, localDefault and preDownload are primitive booleans, so each reads false until
     * set.
     */
    private boolean preDownload;
    private String sign;
    private String webUrl;
    private String downloadUrl;
    private String type;
    private String dependency;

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

    public String getFilePath() {
        return filePath;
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

    public long getVer() {
        return ver;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getZipFile() {
        return zipFile;
    }

    public boolean isBasicBundle() {
        return basicBundle;
    }

    public boolean isLocalDefault() {
        return localDefault;
    }

    public boolean isPreDownload() {
        return preDownload;
    }

    public void setBasicBundle(boolean basicBundle) {
        this.basicBundle = basicBundle;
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

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setLocalDefault(boolean localDefault) {
        this.localDefault = localDefault;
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

    public void setVer(long ver) {
        this.ver = ver;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setZipFile(String zipFile) {
        this.zipFile = zipFile;
    }
}

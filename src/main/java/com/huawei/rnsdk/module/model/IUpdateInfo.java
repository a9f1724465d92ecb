/*
 * Mutable update descriptor for one bundle: id, the two strings sign and bundleSign, an int
 * version, a download URL, a file path and a root file path. It only stores values. filePath and
 * rootFilePath are kept separately and never joined here.
 */
package com.huawei.rnsdk.module.model;

public class IUpdateInfo {
    private String bundleId;
    private String bundleSign;
    /**
     * An int, unlike ILocalBundle.ver, which is long, so filling this from an ILocalBundle needs a
     * narrowing cast.
     */
    private int ver;
    private String downloadUrl;
    private String filePath;
    private String rootFilePath;
    private String sign;

    public String getBundleId() {
        return bundleId;
    }

    public String getBundleSign() {
        return bundleSign;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getRootFilePath() {
        return rootFilePath;
    }

    public String getSign() {
        return sign;
    }

    public int getVer() {
        return ver;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setBundleSign(String bundleSign) {
        this.bundleSign = bundleSign;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setRootFilePath(String rootFilePath) {
        this.rootFilePath = rootFilePath;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }
}

/*
 * Carries the refQaModeStatus value along with a cloud-issued flag and a file name.
 */
package com.huawei.vassistant.phonebase.bean.common;

public class RefQaModeBean {
    private int refQaModeStatus;

    private boolean isCloudIssued;

    private String fileName;

    /**
     * The single-argument form marks the status as not cloud-issued. fileName stays null in both
     * constructors until setFileName is called.
     */
    public RefQaModeBean(int refQaModeStatus) {
        this.refQaModeStatus = refQaModeStatus;
        this.isCloudIssued = false;
    }

    public RefQaModeBean(int refQaModeStatus, boolean isCloudIssued) {
        this.refQaModeStatus = refQaModeStatus;
        this.isCloudIssued = isCloudIssued;
    }

    public String getFileName() {
        return fileName;
    }

    public int getRefQaModeStatus() {
        return refQaModeStatus;
    }

    public boolean isCloudIssued() {
        return isCloudIssued;
    }

    public void setCloudIssued(boolean cloudIssued) {
        isCloudIssued = cloudIssued;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRefQaModeStatus(int refQaModeStatus) {
        this.refQaModeStatus = refQaModeStatus;
    }
}

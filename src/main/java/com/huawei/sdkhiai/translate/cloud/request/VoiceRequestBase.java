/*
 * Holds the package name, source language and destination language for voice requests. They are
 * set at construction and can be changed through setters, and no value is checked, so any of them
 * may be null.
 */
package com.huawei.sdkhiai.translate.cloud.request;

public class VoiceRequestBase {
    private String dstLanguage;
    private String packageName;
    private String srcLanguage;

    public VoiceRequestBase(String packageName, String srcLanguage, String dstLanguage) {
        this.packageName = packageName;
        this.srcLanguage = srcLanguage;
        this.dstLanguage = dstLanguage;
    }

    public String getDstLanguage() {
        return this.dstLanguage;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public String getSrcLanguage() {
        return this.srcLanguage;
    }

    public void setDstLanguage(String dstLanguage) {
        this.dstLanguage = dstLanguage;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setSrcLanguage(String srcLanguage) {
        this.srcLanguage = srcLanguage;
    }
}

/*
 * Holds eight string properties of a template configuration entry, each read and written through
 * its own getter and setter with no checks, conversion or defaults. Every field starts as null
 * until its setter runs, and each setter overwrites any earlier value, null included. With only
 * the implicit no-argument constructor, instances are built empty and filled by setter calls.
 */
package com.huawei.hag.abilitykit.templateconvert.entities;

public class TemplateConfigBean {
    private String apkPkgName;
    private String contentCardId;
    private String fileName;
    private String intentName;
    /**
     * The two Enhance fields are stored separately from intentName and materialType, and no setter
     * copies or derives one from the other.
     */
    private String intentNameEnhance;
    private String materialType;
    private String materialTypeEnhance;
    private String sign;

    public String getApkPkgName() {
        return this.apkPkgName;
    }

    public String getContentCardId() {
        return this.contentCardId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getIntentName() {
        return this.intentName;
    }

    public String getIntentNameEnhance() {
        return this.intentNameEnhance;
    }

    public String getMaterialType() {
        return this.materialType;
    }

    public String getMaterialTypeEnhance() {
        return this.materialTypeEnhance;
    }

    public String getSign() {
        return this.sign;
    }

    public void setApkPkgName(String apkPkgName) {
        this.apkPkgName = apkPkgName;
    }

    public void setContentCardId(String contentCardId) {
        this.contentCardId = contentCardId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setIntentNameEnhance(String intentNameEnhance) {
        this.intentNameEnhance = intentNameEnhance;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setMaterialTypeEnhance(String materialTypeEnhance) {
        this.materialTypeEnhance = materialTypeEnhance;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

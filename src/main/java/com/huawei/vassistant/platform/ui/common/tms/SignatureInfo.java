/*
 * Gson data holder for one entry of the signature list in RequestInfo, carrying agreement type,
 * country, branch, language, agreement flag and content tag.
 */
package com.huawei.vassistant.platform.ui.common.tms;

import com.google.gson.annotations.SerializedName;

class SignatureInfo {
    @SerializedName("agrType")
    private int agrType;

    @SerializedName("country")
    private String country;

    @SerializedName("branchId")
    private int branchId;

    @SerializedName("language")
    private String language;

    /**
     * Set through setAgree and serialized under the key isAgree.
     */
    @SerializedName("isAgree")
    private boolean isAgree;

    @SerializedName("contentTag")
    private String contentTag;

    public SignatureInfo() {}

    public void setAgrType(int agrType) {
        this.agrType = agrType;
    }

    public void setAgree(boolean agree) {
        this.isAgree = agree;
    }

    public void setBranchId(int branchId) {
        this.branchId = branchId;
    }

    public void setContentTag(String contentTag) {
        this.contentTag = contentTag;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

}

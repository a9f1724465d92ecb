/*
 * Request body for querying pages. It names the page id and type, and carries an ad request
 * already serialized as a JSON string. It also holds two boolean flags and the terminal
 * description in a TerminalInfo.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Query page request
 */
public class QueryPageRequest {
    private String adRequestJsonStr;

    private String pageId;

    private String pageType;

    private boolean recommendAdFlag;

    /**
     * Gson reads and writes this field under the JSON key recommendFlag rather than its Java name.
     * Renaming the Java field leaves the wire format unchanged, but changing the annotation value
     * alters it. Its accessors are setIsUserExperienceEnabled and isUserExperienceEnabled.
     */
    @SerializedName("recommendFlag")
    private boolean isUserExperienceEnabled;

    private TerminalInfo terminalInfo;

    public String getAdRequestJsonStr() {
        return adRequestJsonStr;
    }

    public String getPageId() {
        return pageId;
    }

    public String getPageType() {
        return pageType;
    }

    public TerminalInfo getTerminalInfo() {
        return terminalInfo;
    }

    public boolean isRecommendAdFlag() {
        return recommendAdFlag;
    }

    public boolean isUserExperienceEnabled() {
        return isUserExperienceEnabled;
    }

    public void setAdRequestJsonStr(String adRequestJsonStr) {
        this.adRequestJsonStr = adRequestJsonStr;
    }

    public void setIsUserExperienceEnabled(boolean isUserExperienceEnabled) {
        this.isUserExperienceEnabled = isUserExperienceEnabled;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setRecommendAdFlag(boolean recommendAdFlag) {
        this.recommendAdFlag = recommendAdFlag;
    }

    public void setTerminalInfo(TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
    }
}

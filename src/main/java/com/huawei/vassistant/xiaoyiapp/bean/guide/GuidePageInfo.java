package com.huawei.vassistant.xiaoyiapp.bean.guide;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One guide page, holding its id, type, name, gray flag and list of GuideColumnInfo columns. Only
 * the columns and pageId have getters, and columns is null when the JSON has no columns key.
 */
public class GuidePageInfo {
    @SerializedName("pageId")
    String pageId;

    @SerializedName("pageType")
    String pageType;

    @SerializedName("pageName")
    String pageName;

    @SerializedName("isGray")
    boolean isGray;

    @SerializedName("columns")
    List<GuideColumnInfo> columns;

    public List<GuideColumnInfo> getColumns() {
        return columns;
    }

    public String getPageId() {
        return pageId;
    }
}

package com.huawei.vassistant.xiaoyiapp.bean.guide;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One column of a guide page, holding its id, name, display settings, order, content limit and
 * list of GuideContentInfo items. Settings such as topMargin and columnNameVisible stay as raw
 * strings. pageId is the only field with a setter, so it can be changed after parsing.
 */
public class GuideColumnInfo {
    @SerializedName("columnId")
    String columnId;

    @SerializedName("columnName")
    String columnName;

    @SerializedName("displayType")
    String displayType;

    @SerializedName("topMargin")
    String topMargin;

    @SerializedName("type")
    String type;

    @SerializedName("columnNameVisible")
    String columnNameVisible;

    @SerializedName("order")
    int order;

    @SerializedName("maxContent")
    int maxContent;

    @SerializedName("pageId")
    String pageId;

    @SerializedName("contents")
    List<GuideContentInfo> contents;

    public String getColumnId() {
        return columnId;
    }

    public List<GuideContentInfo> getContents() {
        return contents;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}

package com.huawei.vassistant.xiaoyiapp.bean.guide;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson root of the guide banner response. code, desc and version have no getters, so outside the
 * package only the pages list is read, and it is null when the JSON has no pages key.
 */
public class GuideBannerResponse {
    @SerializedName("code")
    String code;

    @SerializedName("desc")
    String desc;

    @SerializedName("version")
    int version;

    @SerializedName("pages")
    List<GuidePageInfo> pages;

    public List<GuidePageInfo> getPages() {
        return pages;
    }
}

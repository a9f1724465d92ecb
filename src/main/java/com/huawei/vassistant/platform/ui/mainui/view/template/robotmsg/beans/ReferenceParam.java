/*
 * Display and navigation data for one reference card, filled by Gson. Title and subtitle go to the
 * list row, authorityMark picks which subtitle view is shown, and link is checked for webLink,
 * deepLink, superLink or docLink when the row is tapped.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.robotmsg.beans;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.commonbean.search.ImageInfo;

/**
 * 引用卡片内param
 *
 */
public class ReferenceParam {
    @SerializedName("title")
    private String title;
    @SerializedName("subTitle")
    private String subTitle;
    @SerializedName("imageInfo")
    private ImageInfo imageInfo;
    @SerializedName("isAuthorityMark")
    private boolean authorityMark;
    @SerializedName("link")
    private JsonObject link;

    public JsonObject getLink() {
        return link;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAuthorityMark() {
        return authorityMark;
    }
}

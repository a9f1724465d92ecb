/*
 * Holds a web link request read from JSON: a top-level linkUrl, a transparency flag, an app link
 * type and package, recommended skills kept as raw JSON, and a list of InteractionInfo items.
 * getLinkUrlInfo walks from the first item to its first LinkUrlInfo and returns that entry only
 * when its URL is non-empty. Each empty result is logged under TAG with its reason. The top-level
 * linkUrl field is separate and is not consulted by that lookup.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;
import java.util.Optional;

/**
 * WebUrlPayload
 *
 */
public class WebUrlPayload extends Payload {
    private static final String TAG = "WebUrlPayload";

    @SerializedName("transparent")
    private boolean isTransparent;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("items")
    private List<InteractionInfo> mItems;

    @SerializedName("appLinkType")
    private int appLinkType;

    private String appPackage;

    /**
     * Kept as a Gson JsonElement, so any JSON shape is held unparsed.
     */
    private JsonElement recommendSkills;

    public int getAppLinkType() {
        return appLinkType;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public List<InteractionInfo> getItems() {
        return mItems;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /**
     * 获取linkUrlInfo
     *
     * @return LinkUrlInfo
     */
    public Optional<LinkUrlInfo> getLinkUrlInfo() {
        // A null or empty items list gives Optional.empty, so callers need not null-check the list
        // first.
        if (getItems() == null || getItems().isEmpty()) {
            VaLog.i(TAG, "items is null");
            return Optional.empty();
        }
        // Only the first item is examined: for items [A, B] where A has no link infos, the result
        // is empty even if B has a usable one.
        InteractionInfo interactionInfo = getItems().get(0);
        if (interactionInfo == null || interactionInfo.getLinkUrlInfos() == null
            || interactionInfo.getLinkUrlInfos().isEmpty()) {
            VaLog.i(TAG, "interactionInfo or webInfos is null");
            return Optional.empty();
        }

        LinkUrlInfo chipsWebInfo = interactionInfo.getLinkUrlInfos().get(0);
        // TextUtils.isEmpty treats null and the empty string alike, so an entry with either
        // linkUrl value is rejected.
        if (chipsWebInfo == null || TextUtils.isEmpty(chipsWebInfo.getLinkUrl())) {
            VaLog.i(TAG, "chipsWebInfo or linkUrl is null");
            return Optional.empty();
        }

        return Optional.of(chipsWebInfo);
    }

    public JsonElement getRecommendSkills() {
        return recommendSkills;
    }

    public boolean isTransparent() {
        return isTransparent;
    }

    public void setAppLinkType(int appLinkType) {
        this.appLinkType = appLinkType;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setItems(List<InteractionInfo> items) {
        mItems = items;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setRecommendSkills(JsonElement recommendSkills) {
        this.recommendSkills = recommendSkills;
    }

    public void setTransparent(boolean transparent) {
        isTransparent = transparent;
    }
}

package com.huawei.vassistant.xiaoyiapp.bean.guide;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Optional;

/**
 * One guide content item with titles, ordering, buttons, a click action, extra data and a
 * background image, where the nested parts stay as raw JsonObjects. getImageUrl walks
 * backgroundImage.small.url through an Optional chain, so {"small":{"url":"a.png"}} yields
 * "a.png". A null backgroundImage, or a missing small or url key, gives an empty Optional. A small
 * value that is JSON null or not an object, or a url that is not a primitive, makes the Gson
 * getters throw instead.
 */
public class GuideContentInfo {
    @SerializedName("columnId")
    String columnId;

    @SerializedName("contentId")
    String contentId;

    @SerializedName("title")
    String title;

    @SerializedName("subTitle")
    String subTitle;

    @SerializedName("order")
    int order;

    @SerializedName("backgroundImage")
    JsonObject backgroundImage;

    @SerializedName("bannerOrder")
    int bannerOrder;

    @SerializedName("promotionPost")
    int promotionPost;

    @SerializedName("buttonInfos")
    List<GuideButtonInfo> buttonInfos;

    @SerializedName("clickAction")
    JsonObject clickAction;

    @SerializedName("activityId")
    String activityId;

    @SerializedName("needReceipt")
    boolean needReceipt;

    @SerializedName("extra")
    JsonObject extra;

    public JsonObject getExtra() {
        return extra;
    }

    public String getActivityId() {
        return activityId;
    }

    public JsonObject getBackgroundImage() {
        return backgroundImage;
    }

    public Optional<String> getImageUrl() {
        return Optional
                .ofNullable(backgroundImage)
                .map(p ->getSmallImage(p))
                .map(JsonElement::getAsJsonObject)
                .map(p-> getUrl(p))
                .map(JsonElement::getAsString);
    }

    public static JsonElement getSmallImage(JsonObject p) {
        return p.get("small");
    }

    public static JsonElement getUrl(JsonObject k) {
        return k.get("url");
    }

    public List<GuideButtonInfo> getButtonInfos() {
        return buttonInfos;
    }

    public JsonObject getClickAction() {
        return clickAction;
    }

    public String getContentId() {
        return contentId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isNeedReceipt() {
        return needReceipt;
    }
}

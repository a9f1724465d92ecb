/*
 * Holds the image, corner tags, link and raw link action shared by search result items; a subclass
 * such as MusicItem fills them from JSON through the setters and createCornerTag. Each field
 * starts null and stays null until it is set.
 */
package com.huawei.vassistant.commonbean.search;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 父item
 */
public class BaseItem {
    private static final String TAG = "BaseItem";

    private ImageInfo imageInfo;

    private List<CornerTag> cornerTags;

    private Link link;

    private JsonObject linkAction;

    /**
     * 创建角标
     *
     * @param child json元素
     */
    public void createCornerTag(JsonArray child) {
        // A null array returns at once and leaves any earlier cornerTags list untouched.
        if (child == null) {
            return;
        }
        int length = child.size();
        // The list is replaced rather than appended to, so a second call drops the tags from the
        // first.
        setCornerTags(new ArrayList<>(length));
        for (int i = 0; i < length; i++) {
            try {
                CornerTag cornerTag = new CornerTag(child.get(i).getAsJsonObject());
                getCornerTags().add(cornerTag);
            } catch (IllegalStateException e) {
                VaLog.i(TAG, "[createCornerTag] json error");
                // Gson's getAsJsonObject throws IllegalStateException for an element that is not
                // an object. The loop stops at that element and keeps the tags already parsed, so
                // [obj, "x", obj] yields one tag.
                break;
            }
        }
    }

    public List<CornerTag> getCornerTags() {
        return cornerTags;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public Link getLink() {
        return link;
    }

    public JsonObject getLinkAction() {
        return linkAction;
    }

    public void setCornerTags(List<CornerTag> cornerTags) {
        this.cornerTags = cornerTags;
    }

    public void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setLink(Link link) {
        this.link = link;
    }

    public void setLinkAction(JsonObject linkAction) {
        this.linkAction = linkAction;
    }
}

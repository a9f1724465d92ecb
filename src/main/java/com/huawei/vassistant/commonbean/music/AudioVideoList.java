/*
 * Top-level Gson shape for a titled media list: a directive with its deep link, a directive URL
 * string, and an array of grouped entries. The items getter and setter both copy the array, so the
 * stored array is not shared with callers.
 */
package com.huawei.vassistant.commonbean.music;

import com.google.gson.annotations.SerializedName;

public class AudioVideoList {
    @SerializedName("directive")
    private AudioVideoDirective mDirective;

    @SerializedName("directiveUrl")
    private String mDirectiveUrl;

    @SerializedName("items")
    private AudioVideoItems[] mItems;

    @SerializedName("title")
    private String mTitle;

    public AudioVideoDirective getDirective() {
        return mDirective;
    }

    public String getDirectiveUrl() {
        return mDirectiveUrl;
    }

    /**
     * Never returns null: missing items give an empty array, and otherwise callers get a shallow
     * copy.
     */
    public AudioVideoItems[] getItems() {
        return mItems != null ? mItems.clone() : new AudioVideoItems[0];
    }

    public String getTitle() {
        return mTitle;
    }

    public void setDirective(AudioVideoDirective directive) {
        mDirective = directive;
    }

    public void setDirectiveUrl(String directiveUrl) {
        mDirectiveUrl = directiveUrl;
    }

    /**
     * Null is ignored, leaving any earlier items in place.
     */
    public void setItems(AudioVideoItems[] items) {
        if (items != null) {
            mItems = items.clone();
        }
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}

/*
 * Groups a set of media entries with their item type, total count and link action, as Gson maps
 * one element of a list's items array. Item type and total count stay strings, not numbers.
 */
package com.huawei.vassistant.commonbean.music;

import com.google.gson.annotations.SerializedName;

public class AudioVideoItems {
    @SerializedName("itemType")
    private String mItemType;

    @SerializedName("items")
    private AudioVideoItem[] mItems;

    @SerializedName("linkAction")
    private LinkAction mLinkAction;

    @SerializedName("totalCount")
    private String mTotalCount;

    public String getItemType() {
        return mItemType;
    }

    public AudioVideoItem[] getItems() {
        // Returns a shallow copy, so callers can change the returned array without touching the
        // stored one, though the entries are shared. Unset storage yields an empty array instead
        // of null.
        return mItems != null ? mItems.clone() : new AudioVideoItem[0];
    }

    public LinkAction getLinkAction() {
        return mLinkAction;
    }

    public String getTotalCount() {
        return mTotalCount;
    }

    public void setItemType(String itemType) {
        mItemType = itemType;
    }

    /**
     * A null argument is ignored, so the earlier array is kept rather than cleared.
     */
    public void setItems(AudioVideoItem[] items) {
        if (items != null) {
            mItems = items.clone();
        }
    }

    public void setLinkAction(LinkAction linkAction) {
        mLinkAction = linkAction;
    }

    public void setTotalCount(String totalCount) {
        mTotalCount = totalCount;
    }
}

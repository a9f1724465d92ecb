/*
 * Groups the large, medium and small image variants that Gson maps from the keys of the same
 * names. Any variant missing from the JSON stays null, so callers must check each one before use.
 */
package com.huawei.vassistant.commonbean.music;

import com.google.gson.annotations.SerializedName;

public class AudioVideoImage {
    // 大图
    @SerializedName("large")
    private ImageInfo mLarge;

    // 中等大小的图
    @SerializedName("medium")
    private ImageInfo mMedium;

    // 小图
    @SerializedName("small")
    private ImageInfo mSmall;

    public ImageInfo getLarge() {
        return mLarge;
    }

    public ImageInfo getMedium() {
        return mMedium;
    }

    public ImageInfo getSmall() {
        return mSmall;
    }

    public void setLarge(ImageInfo large) {
        mLarge = large;
    }

    public void setMedium(ImageInfo medium) {
        mMedium = medium;
    }

    public void setSmall(ImageInfo small) {
        mSmall = small;
    }
}

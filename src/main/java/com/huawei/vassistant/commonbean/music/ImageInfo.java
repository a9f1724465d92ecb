package com.huawei.vassistant.commonbean.music;

import com.google.gson.annotations.SerializedName;

/**
 * One size of an image: its url.
 */
public class ImageInfo {
    @SerializedName("url")
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}

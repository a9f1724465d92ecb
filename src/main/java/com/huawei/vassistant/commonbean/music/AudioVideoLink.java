/*
 * Wraps the deep link that Gson reads from a deepLink key, with the same shape as the directive
 * wrapper. It stays null when the key is absent.
 */
package com.huawei.vassistant.commonbean.music;

import com.google.gson.annotations.SerializedName;

public class AudioVideoLink {
    // 导航信息
    @SerializedName("deepLink")
    private MusicDeepLink deepLink;

    public MusicDeepLink getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(MusicDeepLink deepLink) {
        this.deepLink = deepLink;
    }
}

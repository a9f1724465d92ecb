/*
 * Wraps the deep link that Gson maps from a directive's deepLink key. The link stays null when
 * that key is absent.
 */
package com.huawei.vassistant.commonbean.music;

import com.google.gson.annotations.SerializedName;

public class AudioVideoDirective {
    // 导航信息
    @SerializedName("deepLink")
    private MusicDeepLink mDeepLink;

    public MusicDeepLink getDeepLink() {
        return mDeepLink;
    }

    public void setDeepLink(MusicDeepLink deepLink) {
        mDeepLink = deepLink;
    }
}

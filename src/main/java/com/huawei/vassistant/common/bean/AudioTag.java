package com.huawei.vassistant.common.bean;

/**
 * An audio clip to play among the spoken texts, given by its url.
 */
public class AudioTag {
    private final String url;

    public AudioTag(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

package com.huawei.vassistant.phonebase.bean.help;

/**
 * 帮助页图片: 地址和类型("REAL_SCENE"为实景图)
 */
public class Image {
    private String type;

    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

/*
 * Stores one image's URL, read from the "url" key, plus height and width strings.
 */
package com.huawei.vassistant.commonbean.search;

import com.google.gson.JsonObject;
import com.huawei.vassistant.base.util.JsonUtil;

/**
 * 图片信息详细
 */
public class ImageInfoDetail {
    private static final String URL = "url";
    /**
     * Height and width are never read from JSON; they change only through their setters and
     * otherwise stay null.
     */
    private String heightPixels;
    private String widthPixels;
    private String url;
    public ImageInfoDetail(JsonObject jsonObject) {
        // Null JSON leaves the URL null as well.
        if (jsonObject == null) {
            return;
        }
        url = JsonUtil.getString(jsonObject, URL);
    }

    public String getHeightPixels() {
        return heightPixels;
    }

    public String getUrl() {
        return url;
    }

    public String getWidthPixels() {
        return widthPixels;
    }

    public void setHeightPixels(String heightPixels) {
        this.heightPixels = heightPixels;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidthPixels(String widthPixels) {
        this.widthPixels = widthPixels;
    }
}

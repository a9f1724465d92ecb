/*
 * Describes one image by URL, format and pixel size, with no checks. FloatBannerCard's
 * BackgroundImage extends it, and that card's body holds one as a button image.
 */
package com.huawei.vassistant.phonebase.bean.common;

/**
 *  广告图片的基类
 */
public class BannerImage {
    /**
     * 图片高度
     */
    private String heightPixels;
    /**
     * 图片格式
     */
    private String type;
    /**
     * 图片链接地址
     */
    private String url;
    /**
     * 图片宽度
     */
    private String widthPixels;

    /**
     * Height and width are kept as strings exactly as given, so callers must parse them and handle
     * null or non-numeric text.
     */
    public String getHeightPixels() {
        return this.heightPixels;
    }

    public String getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public String getWidthPixels() {
        return this.widthPixels;
    }

    public void setHeightPixels(String heightPixels) {
        this.heightPixels = heightPixels;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidthPixels(String widthPixels) {
        this.widthPixels = widthPixels;
    }
}

/*
 * Mutable holder for background image settings: landscape and portrait image URLs, a text card
 * color string, and a half-screen flag.
 */
package com.huawei.vassistant.base.bean.agent;

/**
 * 运行或通途背景图片
 *
 */
public class BackgroundImage {
    /**
     * 横屏图片url
     */
    private String landscapeImageUrl;

    /**
     * 竖屏图片url
     */
    private String portraitImageUrl;

    /**
     * 是否半屏只拉取一次
     */
    private boolean halfBackgroundOnce = true;

    /**
     * 文本卡片颜色
     */
    private String humanTextCardColor;

    public String getHumanTextCardColor() {
        return humanTextCardColor;
    }

    public String getLandscapeImageUrl() {
        return landscapeImageUrl;
    }

    public String getPortraitImageUrl() {
        return portraitImageUrl;
    }

    /**
     * halfBackgroundOnce starts as true, while the URL and color fields stay null until set.
     */
    public boolean isHalfBackgroundOnce() {
        return halfBackgroundOnce;
    }

    public void setHalfBackgroundOnce(boolean halfBackgroundOnce) {
        this.halfBackgroundOnce = halfBackgroundOnce;
    }

    public void setHumanTextCardColor(String humanTextCardColor) {
        this.humanTextCardColor = humanTextCardColor;
    }

    public void setLandscapeImageUrl(String landscapeImageUrl) {
        this.landscapeImageUrl = landscapeImageUrl;
    }

    public void setPortraitImageUrl(String portraitImageUrl) {
        this.portraitImageUrl = portraitImageUrl;
    }
}

/*
 * Holds an image's URL, type and pixel size, and converts itself into a CardImage for card
 * display. The card image carries the URL and is enabled only when the type is exactly the string
 * REAL_SCENE.
 */
package com.huawei.vassistant.platform.ui.mainui.model.bean;

import com.huawei.vassistant.platform.ui.mainui.data.CardImage;

/**
 * Image
 */
public class Image {
    private int heightPixels;

    private String type;

    private String url;

    private int widthPixels;

    public CardImage getCardImage() {
        CardImage cardImage = new CardImage();
        cardImage.setUrl(getUrl());
        // The comparison is case-sensitive and tolerates null: a null type, or a differently cased
        // value such as real_scene, leaves the card image disabled.
        cardImage.setEnabled("REAL_SCENE".equals(getType()));
        return cardImage;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }
}

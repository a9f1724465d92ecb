/*
 * Holds the display fields of one row in the picture-text list. The creator fills the title, fills
 * text1 and text2 from the first two auxiliary texts, and takes the thumbnail URL from the first
 * image.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.picturetext.beans;

import androidx.annotation.Keep;

/**
 * 图文展示数据
 *
 */
@Keep
public class PictureTextData {
    /**
     * Comes from primaryInfo.primaryText.text.
     */
    private String title;
    private String text1;
    private String text1Title;
    private String text2;
    private String text2Title;
    /**
     * The URL of the first entry in imageInfo.imageInfoList; null when that list is empty.
     */
    private String thumbNailUrl;

    public String getText1() {
        return text1;
    }

    public String getText1Title() {
        return text1Title;
    }

    public String getText2() {
        return text2;
    }

    public String getText2Title() {
        return text2Title;
    }

    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public void setText1Title(String text1Title) {
        this.text1Title = text1Title;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public void setText2Title(String text2Title) {
        this.text2Title = text2Title;
    }

    public void setThumbNailUrl(String thumbNailUrl) {
        this.thumbNailUrl = thumbNailUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

/*
 * Holds the strings for one guide-switch card. The first switch row, the default image and the
 * video URL are passed to the constructor. The optional second row and the switch name are set
 * afterwards through setters. GuideSwitchCardCreator reads everything back through the getters.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.guideswitch;

/**
 * class for params of guideswitchcard
 */
public class GuideSwitchCardData {
    /**
     * First-row, image and video fields have no default; the constructor is the only place that
     * sets them, and null arguments stay null.
     */
    public String title1;
    public String content1;
    public String switchButtonState1;
    /**
     * Second-row fields start empty rather than null. Because the creator adds the second row only
     * for a non-empty title2, a caller must call setTitle2 for that row to appear; setting only
     * content2 or the state is not enough.
     */
    public String title2 = "";
    public String content2 = "";
    public String switchButtonState2 = "";
    /**
     * Starts empty and is always written into the card's list data, even when setSwitchName is
     * never called.
     */
    public String switchName = "";
    public String defaultImg;
    public String videoUrl;

    /**
     * constructor of class GuideSwitchCardData
     * @param title1 title1 title
     * @param content1 content1
     * @param switchButtonState1 state of switch item
     * @param defaultImg default
     * @param videoUrl videoUrl
     */
    public GuideSwitchCardData(String title1, String content1,
                               String switchButtonState1, String defaultImg, String videoUrl) {
        this.title1 = title1;
        this.content1 = content1;
        this.switchButtonState1 = switchButtonState1;
        this.defaultImg = defaultImg;
        this.videoUrl = videoUrl;
    }

    public String getContent1() {
        return content1;
    }

    public String getContent2() {
        return content2;
    }

    public String getDefaultImg() {
        return defaultImg;
    }

    public String getSwitchButtonState1() {
        return switchButtonState1;
    }

    public String getSwitchButtonState2() {
        return switchButtonState2;
    }

    public String getSwitchName() {
        return switchName;
    }

    public String getTitle1() {
        return title1;
    }

    public String getTitle2() {
        return title2;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public void setSwitchButtonState2(String switchButtonState2) {
        this.switchButtonState2 = switchButtonState2;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }
}

/*
 * Holds skin and icon settings for a chip as plain strings: a skin id, light and dark image URLs,
 * and a sign for the skin and another for the icon. The class only stores and returns values; it
 * does no checks, picks no light or dark variant and fetches nothing, so each getter returns null
 * until its setter is called.
 */
package com.huawei.vassistant.commonbean.common;

public class ChipsView {
    private String skinId;
    private String skinUrl;
    private String iconUrl;
    private String darkSkinUrl;
    private String darkIconUrl;
    private String skinSign;
    private String iconSign;

    public String getDarkIconUrl() {
        return darkIconUrl;
    }

    public String getDarkSkinUrl() {
        return darkSkinUrl;
    }

    public String getIconSign() {
        return iconSign;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getSkinId() {
        return skinId;
    }

    public String getSkinSign() {
        return skinSign;
    }

    public String getSkinUrl() {
        return skinUrl;
    }

    public void setDarkIconUrl(String darkIconUrl) {
        this.darkIconUrl = darkIconUrl;
    }

    public void setDarkSkinUrl(String darkSkinUrl) {
        this.darkSkinUrl = darkSkinUrl;
    }

    public void setIconSign(String iconSign) {
        this.iconSign = iconSign;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    public void setSkinSign(String skinSign) {
        this.skinSign = skinSign;
    }

    public void setSkinUrl(String skinUrl) {
        this.skinUrl = skinUrl;
    }
}

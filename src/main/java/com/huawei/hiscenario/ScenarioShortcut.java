package com.huawei.hiscenario;

/**
 * 场景快捷入口场景信息
 *
 */
public class ScenarioShortcut {
    /**
     * Every field is public, so it can be written directly as well as through its setter. The
     * strings start as null and isAutoExecute starts as false.
     */
    public String mGifIcon;
    public String mDarkIcon;
    public String mLinearIcon;
    public String mFacetedIcon;
    public String mBackendIcon;
    public String mLogo;
    public String mTitle;
    public String mVersion;
    public String mGifDarkIcon;
    public String mScenarioId;
    public String mBackgroundColor;
    /**
     * The field keeps the "is" prefix, while its setter is setAutoExecute.
     */
    public boolean isAutoExecute;

    /**
     * get version
     *
     * @return  version
     */
    public String getVersion() {
        return mVersion;
    }

    /**
     * 是否自动执行
     *
     * @return boolean
     */
    public boolean isAutoExecute() {
        return isAutoExecute;
    }

    /**
     * setter for autoExecute
     *
     * @param autoExecute autoExecute
     */
    public void setAutoExecute(boolean autoExecute) {
        // Stores the value as given; no other field changes with it.
        isAutoExecute = autoExecute;
    }

    /**
     * get gif icon
     *
     * @return  gif icon
     */
    public String getGifIcon() {
        return mGifIcon;
    }

    /**
     * set gif icon
     *
     * @param gifIcon gif icon
     */
    public void setGifIcon(String gifIcon) {
        this.mGifIcon = gifIcon;
    }

    /**
     * get dark icon
     *
     * @return dark icon
     */
    public String getDarkIcon() {
        return mDarkIcon;
    }

    /**
     * set dark icon
     *
     * @param darkIcon dark icon
     */
    public void setDarkIcon(String darkIcon) {
        this.mDarkIcon = darkIcon;
    }

    /**
     * get linear icon
     *
     * @return linear icon
     */
    public String getLinearIcon() {
        return mLinearIcon;
    }

    /**
     * set linear icon
     *
     * @param linearIcon linear icon
     */
    public void setLinearIcon(String linearIcon) {
        this.mLinearIcon = linearIcon;
    }

    /**
     * get faceted icon
     *
     * @return  faceted icon
     */
    public String getFacetedIcon() {
        return mFacetedIcon;
    }

    /**
     * set faceted icon
     *
     * @param facetedIcon faceted icon
     */
    public void setFacetedIcon(String facetedIcon) {
        this.mFacetedIcon = facetedIcon;
    }

    /**
     * get back end icon
     *
     * @return back end icon
     */
    public String getBackendIcon() {
        return mBackendIcon;
    }

    /**
     * set back end icon
     *
     * @param backendIcon back end icon
     */
    public void setBackendIcon(String backendIcon) {
        this.mBackendIcon = backendIcon;
    }

    /**
     * set logo name
     *
     * @param logo Name
     */
    public void setLogo(String logo) {
        this.mLogo = logo;
    }

    /**
     * get title
     *
     * @return title
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * set title
     *
     * @param title Name
     */
    public void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * getter scenario id
     *
     * @return scenario id
     */
    public String getScenarioId() {
        return mScenarioId;
    }

    /**
     * setter scenario id
     *
     * @param scenarioId scenario id
     */
    public void setScenarioId(String scenarioId) {
        this.mScenarioId = scenarioId;
    }

    /**
     * get logo Name
     *
     * @return logo name
     */
    public String getLogo() {
        // Pairs with setLogo above; both use mLogo.
        return mLogo;
    }

    /**
     * setter version
     *
     * @param version version
     */
    public void setVersion(String version) {
        // Stores the value as given, with no format check.
        this.mVersion = version;
    }

    /**
     * getter background color
     *
     * @return background color
     */
    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    /**
     * setter for background color
     *
     * @param backgroundColor background color
     */
    public void setBackgroundColor(String backgroundColor) {
        // Kept as a string with no parsing or check; callers that need a color value must parse it
        // themselves.
        this.mBackgroundColor = backgroundColor;
    }

    /**
     * 获取gif动图图标(暗色)
     *
     * @return gif动图图标(暗色)
     */
    public String getGifDarkIcon() {
        return mGifDarkIcon;
    }

    /**
     * setter for gif dark icon
     *
     * @param gifDarkIcon gif dark icon
     */
    public void setGifDarkIcon(String gifDarkIcon) {
        this.mGifDarkIcon = gifDarkIcon;
    }
}

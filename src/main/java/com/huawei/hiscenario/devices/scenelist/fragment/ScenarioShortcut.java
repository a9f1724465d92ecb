/*
 * Plain data holder for one scene entry in the device scene list. Every field is private, starts
 * null or false, and is read and written only through its getter and setter, with no checks.
 * SceneListAdapter reads the scenario id, version, title, logo and auto-execute flag to draw a row
 * and to enable or edit the scene.
 */
package com.huawei.hiscenario.devices.scenelist.fragment;

import java.util.List;

public class ScenarioShortcut {
    private String mBackendIcon;

    private String mFacetedIcon;

    private String mGifDarkIcon;

    /**
     * Nested entries of the same type, so a shortcut can hold a list of other shortcuts; the
     * setter stores the caller's list reference as given.
     */
    private List<ScenarioShortcut> abScenes;

    /**
     * Drives the row switch in SceneListAdapter, which calls setChecked with this value while
     * binding.
     */
    private boolean isAutoExecute;

    private String data;

    private String mDarkIcon;

    private String mTitle;

    private String mGifIcon;

    private String mVersion;

    private String mRoomName;

    private String mLinearIcon;

    /**
     * Loaded by the adapter into the row's tips image with high priority.
     */
    private String mLogo;

    private String mBackgroundColor;

    /**
     * Read through isAbScene but written through setAbSceneFlag, so the two accessor names do not
     * match.
     */
    private boolean mAbSceneFlag;

    /**
     * Kept apart from isAutoExecute; the adapter's switch does not read this flag.
     */
    private boolean isChecked;

    private String mRoomId;

    /**
     * Passed to the presenter by the adapter when a row is tapped for editing, and together with
     * mVersion when its switch is toggled.
     */
    private String mScenarioId;

    private String mHomeId;

    public List<ScenarioShortcut> getAbScenes() {
        return this.abScenes;
    }

    public String getBackendIcon() {
        return this.mBackendIcon;
    }

    public String getBackgroundColor() {
        return this.mBackgroundColor;
    }

    public String getDarkIcon() {
        return this.mDarkIcon;
    }

    public String getData() {
        return this.data;
    }

    public String getFacetedIcon() {
        return this.mFacetedIcon;
    }

    public String getGifDarkIcon() {
        return this.mGifDarkIcon;
    }

    public String getGifIcon() {
        return this.mGifIcon;
    }

    public String getHomeId() {
        return this.mHomeId;
    }

    public String getLinearIcon() {
        return this.mLinearIcon;
    }

    public String getLogo() {
        return this.mLogo;
    }

    public String getRoomId() {
        return this.mRoomId;
    }

    public String getRoomName() {
        return this.mRoomName;
    }

    public String getScenarioId() {
        return this.mScenarioId;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getVersion() {
        return this.mVersion;
    }

    public boolean isAbScene() {
        return this.mAbSceneFlag;
    }

    public boolean isAutoExecute() {
        return this.isAutoExecute;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    public void setAbSceneFlag(boolean abSceneFlag) {
        this.mAbSceneFlag = abSceneFlag;
    }

    public void setAbScenes(List<ScenarioShortcut> abScenes) {
        this.abScenes = abScenes;
    }

    public void setAutoExecute(boolean autoExecute) {
        this.isAutoExecute = autoExecute;
    }

    public void setBackendIcon(String backendIcon) {
        this.mBackendIcon = backendIcon;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public void setDarkIcon(String darkIcon) {
        this.mDarkIcon = darkIcon;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFacetedIcon(String facetedIcon) {
        this.mFacetedIcon = facetedIcon;
    }

    public void setGifDarkIcon(String gifDarkIcon) {
        this.mGifDarkIcon = gifDarkIcon;
    }

    public void setGifIcon(String gifIcon) {
        this.mGifIcon = gifIcon;
    }

    public void setHomeId(String homeId) {
        this.mHomeId = homeId;
    }

    public void setLinearIcon(String linearIcon) {
        this.mLinearIcon = linearIcon;
    }

    public void setLogo(String logo) {
        this.mLogo = logo;
    }

    public void setRoomId(String roomId) {
        this.mRoomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.mRoomName = roomName;
    }

    public void setScenarioId(String scenarioId) {
        this.mScenarioId = scenarioId;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setVersion(String version) {
        this.mVersion = version;
    }
}

/*
 * Base for conversation view entries, carrying the view type chosen by each subclass constructor,
 * a cached view height, enabled and TTS flags, dialog identifiers and animation state. Subclasses
 * may override the no-op lifecycle hooks pause, resume, stop and destroy.
 */
package com.huawei.vassistant.platform.ui.mainui.view.adapter.entry;

import com.huawei.vassistant.platform.ui.interaction.api.template.AnimateStatusInfo;

public abstract class ViewEntry {
    private long mId = -1;
    /**
     * Starts false; HelpTipsEntry's chip listener ignores taps while this is false.
     */
    private boolean isEnabled;
    private int mViewTypeForAdapter;
    private int mViewHeight;
    private String sessionId;
    private String turnId;
    private String subdomainId;
    private String dialogId;
    /**
     * Defaults to true, so an entry counts as needing TTS unless setIsNeedTts(false) is called.
     */
    private boolean isNeedTts = true;
    /**
     * Created up front so getAnimateStatusInfo returns an object before any setter call.
     */
    private AnimateStatusInfo mAnimateStatusInfo = new AnimateStatusInfo();

    public ViewEntry(int viewType) {
        // Stored as given; setViewType can change it later.
        mViewTypeForAdapter = viewType;
    }

    /**
     * Returns the animation status information.
     *
     * @return mAnimateStatusInfo
     */
    public AnimateStatusInfo getAnimateStatusInfo() {
        return mAnimateStatusInfo;
    }

    public long getId() {
        return mId;
    }

    public int getViewType() {
        return mViewTypeForAdapter;
    }

    public void setViewType(int viewType) {
        mViewTypeForAdapter = viewType;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public void setViewHeight(int viewHeight) {
        mViewHeight = viewHeight;
    }

    public void pause() {
        // default do nothing
    }

    public void resume() {
        // default do nothing
    }

    public void destroy() {
        // default do nothing
    }

    public void stop() {
        // default do nothing
    }

    /**
     * isEnabled
     *
     * @return boolean
     */
    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * setIsEnabled
     *
     * @param enabled boolean
     */
    public void setIsEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    /**
     * toString
     *
     * @return String
     */
    @Override
    public String toString() {
        // Appends hashCode so two entries with the same flag and type still print apart.
        return "Entry[enable=" + isEnabled + ",type=" + mViewTypeForAdapter + "]" + hashCode();
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getTurnId() {
        return turnId;
    }

    public void setTurnId(String turnId) {
        this.turnId = turnId;
    }

    public String getSubdomainId() {
        return subdomainId;
    }

    public void setSubdomainId(String subdomainId) {
        this.subdomainId = subdomainId;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public boolean isNeedTts() {
        return isNeedTts;
    }

    public void setIsNeedTts(boolean isNeedTts) {
        this.isNeedTts = isNeedTts;
    }

    /**
     * setAnimateStatusInfo
     *
     * @param animateStatusInfo AnimateStatusInfo
     */
    public void setAnimateStatusInfo(AnimateStatusInfo animateStatusInfo) {
        // Replaces the default instance; passing null makes getAnimateStatusInfo return null.
        mAnimateStatusInfo = animateStatusInfo;
    }
}

/*
 * Holds per-card playback state that outlives any single view holder: the title, audio name and
 * URL read from the card, the media manager that plays them, and whether playback has been started
 * once. Because the view holder reads this state on each bind and creates a manager only when none
 * is stored, a holder that rebinds the entry reuses the same player. destroy stops and releases
 * that player when the entry is torn down.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.audio;

import com.huawei.vassistant.commonservice.media.GuideMediaManager;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

public class PlayAudioCardViewEntry extends ViewEntry {
    private String audioName;
    /**
     * Set when playback is first requested; after that, the holder toggles pause and start instead
     * of calling startPlayUrl again.
     */
    private boolean isAudioUsed = false;
    private GuideMediaManager guideMediaManager;
    private String playUrl;
    private String title;

    public PlayAudioCardViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The player exists only after a holder has bound this entry, so destroy must tolerate
        // null.
        if (guideMediaManager != null) {
            guideMediaManager.stop();
            guideMediaManager.release();
        }
    }

    public String getAudioName() {
        return audioName;
    }

    public GuideMediaManager getGuideMediaManager() {
        return guideMediaManager;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAudioUsed() {
        return isAudioUsed;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setAudioUsed(boolean isAudioUsed) {
        this.isAudioUsed = isAudioUsed;
    }

    public void setGuideMediaManager(GuideMediaManager guideMediaManager) {
        this.guideMediaManager = guideMediaManager;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

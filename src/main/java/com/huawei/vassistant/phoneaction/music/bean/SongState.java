package com.huawei.vassistant.phoneaction.music.bean;

/**
 * Encapsulate the playing state of songs, including whether they are liked and whether they are played or not,
 * and other information.
 *
 */
public class SongState {
    // unique contentId.
    private String contentId;
    // Playing status.
    private int playState;
    // Collection (favorite) status: Whether to like it or not.
    private boolean isCollected;
    /**
     * The constructor does not set this. A new SongState reports false until
     * setIsCollectStateValid(true) is called, whatever collected value was passed in.
     */
    private boolean isCollectStateValid;

    // vip hint information.
    private MusicVipInfo musicVipInfo;

    /**
     * Stores the values as given, with no null or range checks. vipInfo can be null.
     */
    public SongState(String id, int state, boolean collected, MusicVipInfo vipInfo) {
        contentId = id;
        playState = state;
        isCollected = collected;
        musicVipInfo = vipInfo;
    }

    public String getContentId() {
        return contentId;
    }

    public int getPlayState() {
        return playState;
    }

    /**
     * isCollectStateValid.
     *
     * @return boolean
     */
    public boolean isCollectStateValid() {
        return isCollectStateValid;
    }

    public boolean isCollected() {
        return isCollected;
    }

    public void setContentId(String id) {
        this.contentId = id;
    }

    /**
     * Indicates whether the collected state is valid or not.
     *
     * @param isCollectStateValid boolean
     */
    public void setIsCollectStateValid(boolean isCollectStateValid) {
        this.isCollectStateValid = isCollectStateValid;
    }

    public void setIsCollected(boolean isCollected) {
        this.isCollected = isCollected;
    }

    public void setPlayState(int state) {
        this.playState = state;
    }

    /**
     * Get vipguide tip.
     *
     * @return musicVipInfo The value of vipguide tip.
     */
    public MusicVipInfo getVipGuideTip() {
        // Returns the whole MusicVipInfo object, not a single tip string.
        return musicVipInfo;
    }

    /**
     * Set vipguide tip.
     *
     * @param vipGuideTip The value of vipguide tip.
     */
    public void setVipGuideTip(MusicVipInfo vipGuideTip) {
        this.musicVipInfo = vipGuideTip;
    }
}

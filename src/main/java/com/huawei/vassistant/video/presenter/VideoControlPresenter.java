package com.huawei.vassistant.video.presenter;

import com.huawei.vassistant.video.bean.ActionVideoData;

/**
 * VideoControlPresenter
 *
 */
public interface VideoControlPresenter {
    /**
     * Refresh video data.
     *
     * @param videoData Intent data
     */
    void refreshVideoData(ActionVideoData videoData);

    /**
     * Start player.
     *
     * @param videoData video data
     */
    void startPlayer(ActionVideoData videoData);

    /**
     * Video pause.
     */
    void videoPause();

    /**
     * Video resume.
     */
    void videoPlayResume();

    /**
     * Video next.
     */
    void videoNext();

    /**
     * Video previous.
     */
    void videoPrevious();

    /**
     * Exit.
     */
    void exit();

    /**
     * Get current video name.
     */
    void getCurrentVideoName();
}

/*
 * Extends a row with video data. The creator returns this subtype when the row's
 * detailUrl.videoPlayer is a JSON object, filling resourceUrl from its url and videoName from its
 * videoName; score is not filled there.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.picturetext.beans;

import androidx.annotation.Keep;

/**
 * 视频图文数据
 *
 */
@Keep
public class VideoPictureTextData extends PictureTextData {
    private String score;
    private String videoName;
    /**
     * Taken from videoPlayer.url, separate from the inherited thumbnail URL.
     */
    private String resourceUrl;

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getScore() {
        return score;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }
}

package com.huawei.vassistant.phoneaction.payload.video;

/**
 * 视频信息
 */
public class VideoInfo {
    private String videoId;
    private String videoName;
    private String url;

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getUrl() {
        return url;
    }
}

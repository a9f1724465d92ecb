/*
 * Holds one forum video attachment: the video path, a cover image path, and that image's width and
 * height.
 */
package com.huawei.vassistant.service.bean.forum;

/**
 * 描述         视频信息
 *
 */
public class ForumAttachVideo {
    private String path;

    private String coverPath;

    /**
     * Both size fields are strings and stay null until their setters run. Nothing in this class
     * checks that they hold numbers.
     */
    private String videoImgWidth;

    private String videoImgHeight;

    public String getCoverPath() {
        return coverPath;
    }

    public String getPath() {
        return path;
    }

    public String getVideoImgHeight() {
        return videoImgHeight;
    }

    public String getVideoImgWidth() {
        return videoImgWidth;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setVideoImgHeight(String videoImgHeight) {
        this.videoImgHeight = videoImgHeight;
    }

    public void setVideoImgWidth(String videoImgWidth) {
        this.videoImgWidth = videoImgWidth;
    }
}

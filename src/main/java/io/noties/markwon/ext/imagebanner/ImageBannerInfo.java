/*
 * Plain data holder for one banner page: image URL, jump link, title, type, duration and position,
 * each with a getter and setter. A type equal to Constant.VIDEO marks a video, which the pager
 * shows with a play icon and a duration formatted from this value in seconds; position is reported
 * as a string in click and report JSON.
 */
package io.noties.markwon.ext.imagebanner;

/**
 * Banner信息
 */
public class ImageBannerInfo {
    public String imageUrl;

    /**
     * 视频时就是视频时长
     */
    public int duration;

    public String jumpLink;

    public int type;

    public String title;

    public int position;

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getJumpLink() {
        return jumpLink;
    }

    public void setJumpLink(String jumpLink) {
        this.jumpLink = jumpLink;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

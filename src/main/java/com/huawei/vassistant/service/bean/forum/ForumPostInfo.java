/*
 * Holds the details of one forum post: author, head image, location, title, source and thread
 * type; counts of likes, replies, all replies, views and shares; a share URL; a date; and lists of
 * image and video attachments. Three fields use @SerializedName because their JSON keys differ
 * from the field names: imgUrl fills attachImg, videoInfos fills attachVideo, and dateline fills
 * dateLine. The remaining fields map under their own names.
 */
package com.huawei.vassistant.service.bean.forum;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 文章详情信息
 */
public class ForumPostInfo {
    private long likes;

    /**
     * Despite its name, the JSON key imgUrl holds a list of ForumAttachImg objects, not a single
     * URL. If this key string stops matching the JSON, the list is left null after parsing.
     */
    @SerializedName("imgUrl")
    private List<ForumAttachImg> attachImg;

    /**
     * The JSON key videoInfos fills a list of ForumAttachVideo entries. Like attachImg, it stays
     * null when the JSON lacks the key.
     */
    @SerializedName("videoInfos")
    private List<ForumAttachVideo> attachVideo;

    private String author;

    private String location;

    private long replies;

    /**
     * The JSON key is all-lowercase dateline. The value is held as a long, whereas
     * ForumPostCardEntry keeps its date as a string.
     */
    @SerializedName("dateline")
    private long dateLine;

    private String title;

    private long views;

    /**
     * This count is stored separately from replies, and neither count is computed from the other.
     */
    private long allReplies;

    private String headImg;

    private long shareTimes;

    private String threadShareUrl;

    private int threadType;

    private String source;

    public long getAllReplies() {
        return allReplies;
    }

    public List<ForumAttachImg> getAttachImg() {
        return attachImg;
    }

    public List<ForumAttachVideo> getAttachVideo() {
        return attachVideo;
    }

    public String getAuthor() {
        return author;
    }

    public long getDateLine() {
        return dateLine;
    }

    public String getHeadImg() {
        return headImg;
    }

    public long getLikes() {
        return likes;
    }

    public String getLocation() {
        return location;
    }

    public long getReplies() {
        return replies;
    }

    public long getShareTimes() {
        return shareTimes;
    }

    public String getSource() {
        return source;
    }

    public String getThreadShareUrl() {
        return threadShareUrl;
    }

    public int getThreadType() {
        return threadType;
    }

    public String getTitle() {
        return title;
    }

    public long getViews() {
        return views;
    }

    public void setAllReplies(long allReplies) {
        this.allReplies = allReplies;
    }

    public void setAttachImg(List<ForumAttachImg> attachImg) {
        this.attachImg = attachImg;
    }

    public void setAttachVideo(List<ForumAttachVideo> attachVideo) {
        this.attachVideo = attachVideo;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDateLine(long dateLine) {
        this.dateLine = dateLine;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setLikes(long likes) {
        this.likes = likes;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setReplies(long replies) {
        this.replies = replies;
    }

    public void setShareTimes(long shareTimes) {
        this.shareTimes = shareTimes;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setThreadShareUrl(String threadShareUrl) {
        this.threadShareUrl = threadShareUrl;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViews(long views) {
        this.views = views;
    }
}

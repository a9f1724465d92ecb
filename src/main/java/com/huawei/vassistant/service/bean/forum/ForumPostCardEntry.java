/*
 * Holds the data for one post card: counts of likes, replies, shares and views; the author and
 * head image; date, location, title, source and thread type; and a list of attachment strings. It
 * overrides getType from its parent so that the card type follows from the number of attachments.
 * The other members only store and return values.
 */
package com.huawei.vassistant.service.bean.forum;

import java.util.List;

/**
 * 描述         贴卡片数据
 *
 */

public class ForumPostCardEntry extends ForumEntry {
    /**
     * The counts are longs and default to 0 when never set.
     */
    private long likeTimes;

    private String headImg;

    private String author;

    /**
     * The date is kept here as a string, unlike the long dateLine in ForumPostInfo.
     */
    private String dateTime;

    private String location;

    private long replyTimes;

    /**
     * setAttaches keeps the caller's list reference, so later changes to that list also change
     * what getType returns.
     */
    private List<String> attaches;

    private String title;

    private int threadType;

    private String source;

    private long shareTimes;

    private long viewTimes;

    public List<String> getAttaches() {
        return attaches;
    }

    public String getAuthor() {
        return author;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public long getLikeTimes() {
        return likeTimes;
    }

    public String getLocation() {
        return location;
    }

    public long getReplyTimes() {
        return replyTimes;
    }

    public long getShareTimes() {
        return shareTimes;
    }

    public String getSource() {
        return source;
    }

    public int getThreadType() {
        return threadType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 1到2个附件时为类型2,否则为类型1
     */
    @Override
    public int getType() {
        // Worked cases: a null or empty list gives 1, one or two entries give 2, and three or more
        // (for example size 3) give 1. The null check comes first, so a card with no attaches
        // never throws here.
        if (attaches != null && attaches.size() >= 1 && attaches.size() < 3) {
            return 2;
        }
        return 1;
    }

    public long getViewTimes() {
        return viewTimes;
    }

    public void setAttaches(List<String> attaches) {
        this.attaches = attaches;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setLikeTimes(long likeTimes) {
        this.likeTimes = likeTimes;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setReplyTimes(long replyTimes) {
        this.replyTimes = replyTimes;
    }

    public void setShareTimes(long shareTimes) {
        this.shareTimes = shareTimes;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setViewTimes(long viewTimes) {
        this.viewTimes = viewTimes;
    }
}

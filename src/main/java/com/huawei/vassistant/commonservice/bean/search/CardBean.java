/*
 * Extends BaseBean with the mutable display and navigation data of a card. Type and span size are
 * fixed through the BaseBean constructor. Every other field is filled in later by its setter and
 * stays null or 0 until then.
 */
package com.huawei.vassistant.commonservice.bean.search;

/**
 * description 卡片Bean
 */
public abstract class CardBean extends BaseBean {
    private String mAction;

    private String mCoverUrl;

    private String id;

    /**
     * Plain int with no range check, so it reads 0 until setIndex is called.
     */
    private int mIndex;

    /**
     * Read and written through getLinkUrl and setLinkUrl, so a search for a getLink accessor finds
     * nothing.
     */
    private String mLink;

    private String mLinkPackageName;

    private String mTitle;

    /**
     * Forwards only type and span size; no card field is set here.
     */
    public CardBean(int type, int spanSize) {
        super(type, spanSize);
    }

    public String getAction() {
        return mAction;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getLinkPackageName() {
        return mLinkPackageName;
    }

    public String getLinkUrl() {
        return mLink;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setAction(String action) {
        this.mAction = action;
    }

    public void setCoverUrl(String coverUrl) {
        this.mCoverUrl = coverUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIndex(int index) {
        this.mIndex = index;
    }

    public void setLinkPackageName(String linkPackageName) {
        this.mLinkPackageName = linkPackageName;
    }

    public void setLinkUrl(String linkUrl) {
        this.mLink = linkUrl;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}

/*
 * Describes one media entry as Gson reads it: text fields for artist, content id, name, type,
 * subtitle and extra info, plus nested image and link objects. Fields are filled by reflection
 * from the serialized names. Renaming a Java field therefore changes nothing, but changing a
 * SerializedName value changes which JSON key is read. Any key missing from the JSON leaves its
 * field null.
 */
package com.huawei.vassistant.commonbean.music;

import com.google.gson.annotations.SerializedName;

public class AudioVideoItem {
    // 媒体艺人名
    @SerializedName("artistName")
    private String mArtistName;

    // 媒体扩展信息
    @SerializedName("contentExInfo")
    private String mContentExInfo;

    /**
     * Content id, kept as the string it arrives as in JSON.
     */
    @SerializedName("contentId")
    private String mContentId;

    @SerializedName("contentName")
    private String mContentName;

    /**
     * Stored as the raw JSON string, not converted to a number.
     */
    @SerializedName("contentType")
    private String mContentType;

    /**
     * Large, medium and small variants of the entry's image. Null when the entry has no imageInfo.
     */
    @SerializedName("imageInfo")
    private AudioVideoImage mImageInfo;

    /**
     * Wraps the deep link holding the target app package and URL for this entry. Null when absent.
     */
    @SerializedName("link")
    private AudioVideoLink mLink;

    /**
     * Secondary line of text for the entry. Null when absent.
     */
    @SerializedName("subTitle")
    private String mSubTitle;

    public String getArtistName() {
        return mArtistName;
    }

    public String getContentExInfo() {
        return mContentExInfo;
    }

    public String getContentId() {
        return mContentId;
    }

    public String getContentName() {
        return mContentName;
    }

    public String getContentType() {
        return mContentType;
    }

    public AudioVideoImage getImageInfo() {
        return mImageInfo;
    }

    public AudioVideoLink getLink() {
        return mLink;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setArtistName(String artistName) {
        mArtistName = artistName;
    }

    public void setContentExInfo(String contentExInfo) {
        mContentExInfo = contentExInfo;
    }

    public void setContentId(String contentId) {
        mContentId = contentId;
    }

    public void setContentName(String contentName) {
        mContentName = contentName;
    }

    public void setContentType(String contentType) {
        mContentType = contentType;
    }

    public void setImageInfo(AudioVideoImage imageInfo) {
        mImageInfo = imageInfo;
    }

    public void setLink(AudioVideoLink link) {
        mLink = link;
    }

    public void setSubTitle(String subTitle) {
        mSubTitle = subTitle;
    }
}

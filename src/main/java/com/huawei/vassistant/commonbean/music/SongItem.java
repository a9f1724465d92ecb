/*
 * Represents one song or media entry with id, name, singer, poster URL, play parameter, content
 * type and an optional cover bitmap. It passes between components as a Parcelable: writeToParcel
 * writes six strings and then the bitmap, and CREATOR reads them back in that same order. attrFlag
 * and directiveUrl are not written, so a copy rebuilt from a parcel has both as empty strings.
 * isSongItemDifferent compares two items field by field and reports the first change it finds.
 */
package com.huawei.vassistant.commonbean.music;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

public class SongItem implements Parcelable {
    public static final Parcelable.Creator<SongItem> CREATOR = new Parcelable.Creator<SongItem>() {
        @Override
        public SongItem[] newArray(int size) {
            return new SongItem[size];
        }

        @Override
        public SongItem createFromParcel(Parcel parcel) {
            // A null parcel yields an item whose strings are all empty and whose image is null,
            // which are the field defaults.
            SongItem item = new SongItem();
            if (parcel == null) {
                return item;
            }
            // Read order must match writeToParcel exactly. Swapping any two reads shifts later
            // values into the wrong fields, for example the singer would land in songName.
            item.setSongId(parcel.readString());
            item.setSongName(parcel.readString());
            item.setSinger(parcel.readString());
            item.setPosterUrl(parcel.readString());
            item.setPlayParam(parcel.readString());
            item.setContentType(parcel.readString());
            // Uses the Bitmap class loader so readParcelable can rebuild the image. It returns
            // null when a null image was written.
            item.setSongImage(parcel.readParcelable(Bitmap.class.getClassLoader()));
            return item;
        }
    };

    private static final String TAG = "SongItem";

    /**
     * Strings default to empty rather than null, so two freshly built items compare as equal in
     * isSongItemDifferent.
     */
    private String songId = "";

    private String songName = "";

    private String singer = "";

    private String posterUrl = "";

    private String playParam = "";

    private Bitmap songImage;

    private String attrFlag = "";

    // 音乐，有声，视频区分
    private String contentType = "";

    // 音视频栏目directive
    private String directiveUrl = "";

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAttrFlag() {
        return attrFlag;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDirectiveUrl() {
        return directiveUrl;
    }

    public String getPlayParam() {
        return playParam;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getSinger() {
        return singer;
    }

    public String getSongId() {
        return songId;
    }

    public Bitmap getSongImage() {
        return songImage;
    }

    public String getSongName() {
        return songName;
    }

    /**
     * 判断歌单内容是否变化
     *
     * @param songWillComing item
     * @return false相同，true不同
     */
    public boolean isSongItemDifferent(SongItem songWillComing) {
        // Bitmaps are compared by reference, so a new Bitmap with identical pixels still counts as
        // a change. A null argument throws NullPointerException here.
        if (songWillComing.getSongImage() != getSongImage()) {
            VaLog.debug(TAG, "update image.");
            return true;
        }

        // TextUtils.equals treats two nulls as equal. contentType, attrFlag and directiveUrl are
        // never compared, so items that differ only in those fields report false.
        if (!TextUtils.equals(songWillComing.getSongId(), getSongId())) {
            VaLog.debug(TAG, "update song.");
            return true;
        }

        if (!TextUtils.equals(songWillComing.getSinger(), getSinger())) {
            VaLog.debug(TAG, "update singer.");
            return true;
        }

        if (!TextUtils.equals(songWillComing.getSongName(), getSongName())) {
            VaLog.debug(TAG, "update song name.");
            return true;
        }

        if (!TextUtils.equals(songWillComing.getPlayParam(), getPlayParam())) {
            VaLog.debug(TAG, "update play param.");
            return true;
        }

        if (!TextUtils.equals(songWillComing.getPosterUrl(), getPosterUrl())) {
            VaLog.debug(TAG, "update poster url.");
            return true;
        }
        return false;
    }

    public void setAttrFlag(String attrFlag) {
        this.attrFlag = attrFlag;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDirectiveUrl(String directiveUrl) {
        this.directiveUrl = directiveUrl;
    }

    public void setPlayParam(String playParam) {
        this.playParam = playParam;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSongImage(Bitmap songImage) {
        this.songImage = songImage;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    @Override
    public String toString() {
        // Omits the image, content type, attrFlag and directiveUrl.
        return "SongItem [songId=" + songId + ", songName=" + songName + ", singer=" + singer + ", posterUrl="
                + posterUrl + ", playParam=" + playParam + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the contract read by CREATOR.createFromParcel: songId, songName, singer,
        // posterUrl, playParam, contentType, then the bitmap.
        parcel.writeString(getSongId());
        parcel.writeString(getSongName());
        parcel.writeString(getSinger());
        parcel.writeString(getPosterUrl());
        parcel.writeString(getPlayParam());
        parcel.writeString(getContentType());
        // The flags are passed on to the bitmap's own writeToParcel.
        parcel.writeParcelable(getSongImage(), i);
    }
}

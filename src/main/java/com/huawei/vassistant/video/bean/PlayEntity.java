/*
 * Describes one playable video by its name, cover, url and videoId, as a Parcelable, so that
 * ActionVideoData can carry a list of these entries. writeToParcel and the Parcel constructor
 * handle the four strings in the same fixed order: name, cover, url, videoId. Reordering only one
 * side would shift every field on read.
 */
package com.huawei.vassistant.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * playEntity
 *
 */
public class PlayEntity implements Parcelable {
    public String name;

    public String cover;

    public String url;

    public String videoId;

    public PlayEntity(Parcel in) {
        name = in.readString();
        cover = in.readString();
        url = in.readString();
        videoId = in.readString();
    }

    public PlayEntity() {
    }

    public String getVideoId() {
        return videoId;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeString(url);
        dest.writeString(videoId);
    }

    /**
     * ActionVideoData.readPlayEntityList uses this creator to rebuild each playlist entry from the
     * parcel.
     */
    public static final Creator<PlayEntity> CREATOR = new Creator<PlayEntity>() {
        @Override
        public PlayEntity createFromParcel(Parcel in) {
            return new PlayEntity(in);
        }

        @Override
        public PlayEntity[] newArray(int size) {
            return new PlayEntity[size];
        }
    };
}

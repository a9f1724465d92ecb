/*
 * Carries a playlist and its playback options to the video player, and moves them between
 * processes as a Parcelable. writeToParcel writes videoName, index, the PlayEntity list, url,
 * cover and loop in that order, and the Parcel constructor reads them back in the same order, so
 * the two methods must change together. sessionId, messageColor and messageImage are set only
 * through their setters and are not written to the parcel, so a parcel round trip leaves them
 * null.
 */
package com.huawei.vassistant.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

/**
 * video data to play
 *
 */
public class ActionVideoData implements Parcelable {
    /**
     * Upper bound for a parceled playlist: readPlayEntityList accepts counts from 0 to 99 and
     * throws for 100 or more.
     */
    private static final int MAX_LIST_SIZE = 100;

    public int index;

    public String url; // The playback URL.

    public String cover;

    public boolean loop; // Loop playback or not.

    public String videoName; // Video name.

    public List<PlayEntity> playEntityList;

    public String sessionId; // The id that the play reports of one launch share.

    public String messageColor;

    public String messageImage;

    public ActionVideoData(Parcel in) {
        videoName = in.readString();
        index = in.readInt();
        // If the list count is rejected, the constructor logs and returns early. playEntityList
        // then stays null, and url, cover and loop are never read, so they keep their defaults of
        // null, null and false.
        try {
            playEntityList = readPlayEntityList(in);
        } catch (IllegalArgumentException e) {
            VaLog.error("ActionVideoData", "playEntityList size too much");
            return;
        }
        url = in.readString();
        cover = in.readString();
        loop = in.readByte() != 0;
    }

    public ActionVideoData() {
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    public String getCover() {
        return cover;
    }

    public List<PlayEntity> getPlayEntityList() {
        return playEntityList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVideoName() {
        return this.videoName;
    }

    public boolean isLoop() {
        return loop;
    }

    /**
     * Reads the count that writeTypedList wrote, then reads that many PlayEntity objects through
     * PlayEntity.CREATOR. writeTypedList writes a negative count for a null list, and that count
     * becomes an empty list here, so a null list comes back as an empty one. Example: a count of 3
     * reads three entries, and a count of 150 throws IllegalArgumentException.
     */
    public final List<PlayEntity> readPlayEntityList(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return new ArrayList<>(); // Create an empty list.
        } else if (size < MAX_LIST_SIZE) {
            List<PlayEntity> result = new ArrayList<>(size);
            while (size > 0) {
                result.add(in.readTypedObject(PlayEntity.CREATOR));
                size--;
            }
            return result;
        } else {
            throw new IllegalArgumentException("size too much");
        }
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * setPlayEntityList
     *
     * @param playEntityList playEntityList
     */
    public void setPlayEntityList(List<PlayEntity> playEntityList) {
        this.playEntityList = playEntityList;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setMessageColor(String messageColor) {
        this.messageColor = messageColor;
    }

    public void setMessageImage(String messageImage) {
        this.messageImage = messageImage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoName);
        dest.writeInt(index);
        dest.writeTypedList(playEntityList);
        dest.writeString(url);
        dest.writeString(cover);
        // loop is written as a single byte of 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (loop ? 1 : 0));
    }

    public static final Creator<ActionVideoData> CREATOR = new Creator<ActionVideoData>() {
        @Override
        public ActionVideoData createFromParcel(Parcel in) {
            return new ActionVideoData(in);
        }

        @Override
        public ActionVideoData[] newArray(int size) {
            return new ActionVideoData[size];
        }
    };
}

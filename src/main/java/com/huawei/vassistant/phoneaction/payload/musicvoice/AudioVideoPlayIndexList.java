/*
 * Holds a music app's package name, a play index, and the song list as raw JSON text. getMusicList
 * parses that text into SongItem objects on every call. The setters and getMusicString work on the
 * raw string, so no parsed list is ever cached.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.music.SongItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 音乐信息
 *
 */
public class AudioVideoPlayIndexList {
    private static final String TAG = "AudioVideoPlayIndexList";

    @SerializedName("packageName")
    private String mPackageName;

    /**
     * The play index is kept as a string, and nothing here checks that it is numeric or within the
     * list's size.
     */
    @SerializedName("playIndex")
    private String mPlayIndex;

    /**
     * Kept as unparsed JSON text, and getMusicList decodes it fresh each time, so a change made
     * through setMusicString shows up on the next call.
     */
    @SerializedName("musicList")
    private String mMusicList;

    /**
     * getMusicList
     *
     * @return List
     */
    public List<SongItem> getMusicList() {
        // When the parse yields null, the method returns an immutable empty list, so callers must
        // not add to it. A parsed array is copied into a new mutable ArrayList.
        SongItem[] songItems = GsonUtils.fromJsonSanitized(mMusicList, SongItem[].class);
        if (songItems == null) {
            VaLog.i(TAG, "songItems is null");
            return Collections.emptyList();
        }
        return new ArrayList<>(Arrays.asList(songItems));
    }

    public String getMusicString() {
        return mMusicList;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getPlayIndex() {
        return mPlayIndex;
    }

    public void setMusicString(String musicString) {
        mMusicList = musicString;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setPlayIndex(String playIndex) {
        mPlayIndex = playIndex;
    }
}

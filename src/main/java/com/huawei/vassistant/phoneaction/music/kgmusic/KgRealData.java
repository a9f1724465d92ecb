/*
 * Holds a response's integer code and song-list payload; @Keep stops code shrinking from renaming
 * or removing its fields and accessors, so JSON mapping by name still matches.
 */
package com.huawei.vassistant.phoneaction.music.kgmusic;

import androidx.annotation.Keep;

/**
 * Json object.
 *
 */
@Keep
public class KgRealData {
    private int code;
    private KgData.SongListInfo data;

    public int getCode() {
        return code;
    }

    public KgData.SongListInfo getData() {
        return data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(KgData.SongListInfo data) {
        this.data = data;
    }
}

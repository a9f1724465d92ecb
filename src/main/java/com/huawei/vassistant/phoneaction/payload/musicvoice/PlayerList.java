/*
 * Wraps the array of player app entries from the JSON key items, cloning it on set and on get. An
 * unset array reads back as an empty array.
 */
package com.huawei.vassistant.phoneaction.payload.musicvoice;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.phoneaction.music.bean.AppInfo;

/**
 * 音乐信息
 *
 */
public class PlayerList {
    @SerializedName("items")
    private AppInfo[] mItems;

    public AppInfo[] getItems() {
        return mItems != null ? mItems.clone() : new AppInfo[0];
    }

    /**
     * A null argument is ignored and keeps any previous array.
     */
    public void setItems(AppInfo[] infos) {
        if (infos != null) {
            this.mItems = infos.clone();
        }
    }
}

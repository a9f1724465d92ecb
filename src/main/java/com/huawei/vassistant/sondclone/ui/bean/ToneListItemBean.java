/*
 * Wraps one row of the tone list. viewType chooses the holder layout in ToneViewAdapter, selected
 * and videoPlaying carry the row's state, and data holds a payload of type T.
 */
package com.huawei.vassistant.sondclone.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 音色View
 *
 * @param <T> 泛型
 */
public class ToneListItemBean<T> {
    public int viewType;
    public boolean selected;
    public T data;

    /**
     * Gson reads and writes this private flag under the JSON key videoPlaying.
     */
    @SerializedName("videoPlaying")
    private boolean videoPlaying;

    /**
     * 获取数据
     * @return 泛型
     */
    public T getData() {
        return data;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVideoPlaying() {
        return videoPlaying;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setVideoPlaying(boolean videoPlaying) {
        this.videoPlaying = videoPlaying;
    }
}

/*
 * Plain bean for video playback arguments: an int index, a single VideoInfo item and a list of
 * VideoInfo items. Nothing here ties index to the list or checks its range, and index stays 0 when
 * never set.
 */
package com.huawei.vassistant.phoneaction.payload.video;

import java.util.List;

/**
 * 播放视频的参数
 *
 */
public class VideoPlayCallParams {
    /**
     * 播放的索引
     */
    private int index;
    /**
     * 视频item
     */
    private VideoInfo item;
    /**
     * 视频item列表
     */
    private List<VideoInfo> items;

    public int getIndex() {
        return index;
    }

    public VideoInfo getItem() {
        return item;
    }

    public List<VideoInfo> getItems() {
        return items;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setItem(VideoInfo item) {
        this.item = item;
    }

    public void setItems(List<VideoInfo> items) {
        this.items = items;
    }
}

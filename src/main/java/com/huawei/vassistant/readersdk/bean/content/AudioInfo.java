/*
 * Prepared audio supplied by the caller: a file url, its play length and its voice. Only duration
 * has a setter.
 */
package com.huawei.vassistant.readersdk.bean.content;

/**
 * 组局方直接传递的播放信息对象
 *
 */
public class AudioInfo {
    /**
     * 音频文件地址
     */
    public String url;
    /**
     * 文件的播放时长
     */
    public long duration;
    /**
     * 音色
     */
    public Person speaker;

    public long getDuration() {
        return duration;
    }

    public Person getSpeaker() {
        return speaker;
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(long p) {
        this.duration = p;
    }
}

/*
 * Holds one alarm reply for the UI layer: a list of alarm items, the TTS text, and three flags for
 * showing indexes, speaking the reply and asking for more cards. It is a plain mutable holder with
 * no checks, so callers fill it through the setters and read it back through the getters.
 */
package com.huawei.vassistant.phoneaction.clock;

import com.huawei.vassistant.commonservice.bean.clock.AlarmItem;

import java.util.List;

/**
 * ui layer alarm entry
 *
 */
public class AlarmEntry {
    /**
     * Stored exactly as passed to setAlarmItems and null until that setter is called.
     */
    private List<AlarmItem> alarmItems;

    private String ttsResponse;

    private boolean isNeedShowIndex;

    private boolean isNeedTts;

    /**
     * Set to false explicitly, though all three boolean fields here already start as false.
     */
    private boolean isNeedMore = false;

    /**
     * 是否需要复述
     */
    public boolean isNeedTts() {
        return isNeedTts;
    }

    /**
     * 获取是否展示序号
     */
    public boolean isNeedShowIndex() {
        return isNeedShowIndex;
    }

    /**
     * 获取是否需要更多卡片上传标志
     */
    public boolean isNeedMore() {
        return isNeedMore;
    }

    /**
     * 获取alarmItems
     */
    public List<AlarmItem> getAlarmItems() {
        return alarmItems;
    }

    /**
     * 获取ttsResponse
     */
    public String getTtsResponse() {
        return this.ttsResponse;
    }

    /**
     * 设置alarmItems
     */
    public void setAlarmItems(List<AlarmItem> items) {
        this.alarmItems = items;
    }

    /**
     * 设置是否显示序号
     */
    public void setIsNeedShowIndex(boolean isNeedShowIndex) {
        this.isNeedShowIndex = isNeedShowIndex;
    }

    /**
     * 设置是否需要复述
     */
    public void setIsNeedTts(boolean isNeedTts) {
        this.isNeedTts = isNeedTts;
    }

    /**
     * 设置是否需要更多卡片上传标志
     *
     * @param needMore 是否需要更多卡片上传
     */
    public void setNeedMore(boolean needMore) {
        // Unlike the other two flag setters, this one drops the "Is" prefix, so look for
        // setNeedMore when setting this flag.
        this.isNeedMore = needMore;
    }

    /**
     * 设置ttsResponse
     */
    public void setTtsResponse(String ttsResponse) {
        this.ttsResponse = ttsResponse;
    }
}

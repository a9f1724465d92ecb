/*
 * Mutable description of the line being read: offset, line position, list index, text, news and
 * group ids, speaker and duration. Every field is public and has a setter, but only groupId, index
 * and offset have getters.
 */
package com.huawei.vassistant.readersdk.bean.callback;

import com.huawei.vassistant.readersdk.bean.content.Person;

/**
 * 当前播报到的行的进度
 *
 */
public class ReadProgress {
    /**
     * 到当前播报行的进度
     */
    public long offset;
    /**
     * 播报行在一条完整新闻数据中的位置
     */
    public int position;
    /**
     * 当前正在播报的种子列表的内部索引
     */
    public int index;
    /**
     * 播报行的文本
     */
    public String text;
    /**
     * 新闻id
     */
    public String infoId;
    /**
     * 播报行属于哪个新闻分组
     */
    public String groupId;
    /**
     * 当前正在播报内容对应的音色
     */
    public Person speaker;
    /**
     * Written only through setDuration or directly; this class gives it no unit and no getter.
     */
    public long duration;

    public String getGroupId() {
        return groupId;
    }

    public int getIndex() {
        return index;
    }

    public long getOffset() {
        return offset;
    }

    public void setDuration(long p) {
        this.duration = p;
    }

    public void setInfoId(String p) {
        this.infoId = p;
    }

    public void setGroupId(String p) {
        this.groupId = p;
    }

    public void setIndex(int p) {
        this.index = p;
    }

    public void setSpeaker(Person p) {
        this.speaker = p;
    }

    public void setOffset(long p) {
        this.offset = p;
    }

    public void setPosition(int p) {
        this.position = p;
    }

    public void setText(String p) {
        this.text = p;
    }
}

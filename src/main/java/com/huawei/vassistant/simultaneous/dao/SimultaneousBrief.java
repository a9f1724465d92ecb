package com.huawei.vassistant.simultaneous.dao;

import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 同传记录的简要信息：时间、标题与首条译文
 */
@Entity(tableName = "simultaneous_brief")
public class SimultaneousBrief implements IdEntry {
    @PrimaryKey(autoGenerate = true)
    public int id;

    public String time;

    public String title;

    public String brief;

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    /**
     * 无译文内容的记录为空
     *
     * @return 是否为空
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(brief);
    }
}

/*
 * Room entity for table msg_record that links a callId to the list of text entries recorded for
 * that call, under its own row id.
 */
package com.huawei.vassistant.callassistant.bean;

import androidx.annotation.Keep;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * 录音文本列表
 *
 */
@Keep
@Entity(tableName = "msg_record")
public class RecordDetailBean {
    /**
     * With autoGenerate, inserting a row whose id is 0 lets Room assign a new id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private long callId;
    private List<CallAssistantTextBean> list;

    public long getCallId() {
        return callId;
    }

    public int getId() {
        return id;
    }

    public List<CallAssistantTextBean> getList() {
        return list;
    }

    public void setCallId(long callId) {
        this.callId = callId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setList(List<CallAssistantTextBean> list) {
        this.list = list;
    }
}

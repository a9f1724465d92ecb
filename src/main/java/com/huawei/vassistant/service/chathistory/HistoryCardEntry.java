/*
 * A Room entity for table card_data, holding one stored conversation card per string _id. It has
 * single-column indices on dialog_id, agentId and create_time, plus a composite index on
 * (uid_hash, agentId, dialog_id, create_time), which a lookup can use when it filters on the
 * leading columns of that order. The setters store values as given, with no checks. toString
 * prints contentText but leaves out content and agentId.
 */
package com.huawei.vassistant.service.chathistory;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * 卡片信息，用于存储数据
 */
@Keep
@Entity(tableName = "card_data", indices = {
        @Index(value = {"dialog_id"}),
        @Index(value = {"agentId"}),
        @Index(value = {"create_time"}),
        @Index({"uid_hash", "agentId", "dialog_id", "create_time"})
})
public class HistoryCardEntry {
    // Primary key; @NonNull makes the column NOT NULL, so every card needs an id before it is
    // inserted.
    @PrimaryKey
    @ColumnInfo(name = "_id")
    @NonNull
    private String id;

    @ColumnInfo(name = "dialog_id")
    private String dialogId;

    // Primitive int, so an unset type reads as 0.
    @ColumnInfo(name = "type")
    private int type;

    @ColumnInfo(name = "name")
    private String name;

    @ColumnInfo(name = "source")
    private int source;

    // Indexed on its own and also as the last column of the composite index.
    @ColumnInfo(name = "create_time")
    private long createTime;

    @ColumnInfo(name = "uid_hash")
    private String uidHash;

    @ColumnInfo(name = "content")
    private String content;

    // The default "1" belongs to the column schema; the Java field starts as null.
    @ColumnInfo(defaultValue = "1", name = "agentId")
    private String agentId;

    // Kept in its own column, apart from content; the two setters are independent, so nothing here
    // keeps the two values in step.
    @ColumnInfo(name = "content_text_256")
    private String contentText;

    public String getAgentId() {
        return agentId;
    }

    public String getContent() {
        return content;
    }

    public String getContentText() {
        return contentText;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDialogId() {
        return dialogId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getUidHash() {
        return uidHash;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUidHash(String uidHash) {
        this.uidHash = uidHash;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints contentText but not the full content or agentId.
        return "HistoryCardEntry{" + "id=" + id + ", dialogId='" + dialogId + '\'' + ", type=" + type + ", name='"
                + name + '\'' + ", source=" + source + ", createTime=" + createTime + ", uid_hash=" + uidHash
                + ", contentText=" + contentText + '}';
    }
}

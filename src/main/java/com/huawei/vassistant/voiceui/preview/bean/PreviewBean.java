/*
 * Holds one row of the preview_doc_data table as plain string fields that Room maps by the column
 * name on each field. The DAO fills a fresh instance through the setters when reading rows. When
 * inserting, it reads the getters in column order. id is the primary key, so inserting a bean with
 * an existing id replaces that whole row.
 */
package com.huawei.vassistant.voiceui.preview.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Row of the preview_doc_data table.
 *
 */
@Keep
@Entity(tableName = "preview_doc_data")
public class PreviewBean {
    /**
     * Must not be null: the table declares _id as TEXT NOT NULL, so a null id makes the insert
     * fail.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey
    @NonNull
    private String id;

    @ColumnInfo(name = "sourceCardId")
    private String sourceCardId;
    
    @ColumnInfo(name = "secondCardId")
    private String secondCardId;

    @ColumnInfo(name = "sourceFilePath")
    private String sourceFilePath;

    @ColumnInfo(name = "secondFilePath")
    private String secondFilePath;

    /**
     * Stored under uid_hash. queryByUid selects rows by an exact match on this value.
     */
    @ColumnInfo(name = "uid_hash")
    private String uidHash;

    @NonNull
    public String getId() {
        return id;
    }

    public String getSecondCardId() {
        return secondCardId;
    }

    public String getSecondFilePath() {
        return secondFilePath;
    }

    public String getSourceCardId() {
        return sourceCardId;
    }

    public String getSourceFilePath() {
        return sourceFilePath;
    }

    public String getUidHash() {
        return uidHash;
    }


    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setSecondCardId(String secondCardId) {
        this.secondCardId = secondCardId;
    }

    public void setSecondFilePath(String secondFilePath) {
        this.secondFilePath = secondFilePath;
    }


    public void setSourceCardId(String sourceCardId) {
        this.sourceCardId = sourceCardId;
    }

    public void setSourceFilePath(String sourceFilePath) {
        this.sourceFilePath = sourceFilePath;
    }

    public void setUidHash(String uidHash) {
        this.uidHash = uidHash;
    }
    @Override
    public String toString() {
        // Prints every field, including both file paths. A null field prints as 'null' inside the
        // quotes, so it cannot be told apart from the string "null".
        return "PreviewBean{" +
                "id='" + id + '\'' +
                ", sourceCardId='" + sourceCardId + '\'' +
                ", secondCardId='" + secondCardId + '\'' +
                ", sourceFilePath='" + sourceFilePath + '\'' +
                ", secondFilePath='" + secondFilePath + '\'' +
                ", uidHash='" + uidHash + '\'' +
                '}';
    }
}

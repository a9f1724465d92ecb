/*
 * A Room entity for table file_data, where each row links a stored file or image to a card and an
 * item through string ids. Two getters and one setter smooth over null values, so callers see ""
 * rather than null for those fields.
 */
package com.huawei.vassistant.service.chathistory;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 文件
 */
@Keep
@Entity(tableName = "file_data")
public class HistoryFileEntry {
    /**
     * With autoGenerate, an id of 0 on a new object lets SQLite assign the key when the row is
     * inserted.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private long id;

    @ColumnInfo(name = "card_id")
    private String cardId;

    @ColumnInfo(name = "item_id")
    private String itemId;

    @ColumnInfo(name = "hd_img")
    private String hdImg;

    @ColumnInfo(name = "thumbnail")
    private String thumbnail;

    @ColumnInfo(name = "type")
    private int type;

    /**
     * Starts as "", and setFile turns both null and "" into "", so this field is never null
     * through the shown setter.
     */
    @ColumnInfo(name = "file")
    private String file = "";

    public String getCardId() {
        return cardId;
    }

    public String getFile() {
        return file;
    }

    public String getHdImg() {
        // Returns "" for null; setHdImg stores null as given, so the field itself can still be
        // null.
        return hdImg == null ? "" : hdImg;
    }

    public long getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getThumbnail() {
        // Same rule as getHdImg: a null thumbnail is read back as "".
        return thumbnail == null ? "" : thumbnail;
    }

    public int getType() {
        return type;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setFile(String file) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so either input stores
        // "".
        this.file = TextUtils.isEmpty(file) ? "" : file;
    }

    public void setHdImg(String hdImg) {
        this.hdImg = hdImg;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setType(int type) {
        this.type = type;
    }
}

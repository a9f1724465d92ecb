/*
 * A Room entity for table greeting_card_data, with one row per item_id. Each row holds the
 * greeting text and signature, three related values for the high-definition image and three for
 * the thumbnail (path, key and URL), a risk-control result and an evaluation flag. Unlike
 * HistoryFileEntry, every getter returns the stored value as is, so null can come back from any
 * String field that was never set, except riskControlResult, which starts as "".
 */
package com.huawei.vassistant.service.chathistory;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * 贺卡信息，用于存储数据
 */
@Keep
@Entity(tableName = "greeting_card_data")
public class HistoryGreetingCardEntry {
    @PrimaryKey
    @ColumnInfo(name = "item_id")
    @NonNull
    private String itemId;

    @ColumnInfo(name = "card_id")
    private String cardId;

    @ColumnInfo(name = "greetings")
    private String greetings;

    @ColumnInfo(name = "signature")
    private String signature;

    /**
     * hdImg, hdImgKey and hdImgUrl are three separate columns, and nothing in this class ties them
     * together.
     */
    @ColumnInfo(name = "hd_img")
    private String hdImg;

    @ColumnInfo(name = "thumbnail")
    private String thumbnail;

    @ColumnInfo(name = "hd_img_key")
    private String hdImgKey;

    @ColumnInfo(name = "thumbnail_key")
    private String thumbnailKey;

    @ColumnInfo(name = "hd_img_url")
    private String hdImgUrl;

    @ColumnInfo(name = "thumbnail_url")
    private String thumbnailUrl;

    /**
     * Starts as "", but setRiskControlResult stores any value, null included.
     */
    @ColumnInfo(name = "risk_control_result")
    private String riskControlResult = "";

    /**
     * The column name is upper-case EVALUATION, unlike the other snake_case columns; Room stores
     * the boolean as an integer, and it starts false.
     */
    @ColumnInfo(name = "EVALUATION")
    private boolean isEvaluated = false;

    public String getCardId() {
        return cardId;
    }

    public String getGreetings() {
        return greetings;
    }

    public String getHdImg() {
        return hdImg;
    }

    public String getHdImgKey() {
        return hdImgKey;
    }

    public String getHdImgUrl() {
        return hdImgUrl;
    }

    public String getItemId() {
        return itemId;
    }

    public String getRiskControlResult() {
        return riskControlResult;
    }

    public String getSignature() {
        return signature;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getThumbnailKey() {
        return thumbnailKey;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isEvaluated() {
        return isEvaluated;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setEvaluated(boolean evaluated) {
        isEvaluated = evaluated;
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    public void setHdImg(String hdImg) {
        this.hdImg = hdImg;
    }

    public void setHdImgKey(String hdImgKey) {
        this.hdImgKey = hdImgKey;
    }

    public void setHdImgUrl(String hdImgUrl) {
        this.hdImgUrl = hdImgUrl;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setRiskControlResult(String riskControlResult) {
        this.riskControlResult = riskControlResult;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailKey(String thumbnailKey) {
        this.thumbnailKey = thumbnailKey;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}

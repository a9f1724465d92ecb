/*
 * Payload for an audio item with a name, a title, a play URL, a card id and a click result, all
 * stored as plain strings. The getters return exactly what the setters stored. Every field starts
 * null, so callers must check each one they read. No field is derived from another.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class PlayAudioPayload extends Payload {
    private String audioName;
    private String cardId;
    private String clickResult;
    private String playUrl;
    private String title;

    public String getAudioName() {
        return this.audioName;
    }

    public String getCardId() {
        return this.cardId;
    }

    public String getClickResult() {
        return this.clickResult;
    }

    public String getPlayUrl() {
        return this.playUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

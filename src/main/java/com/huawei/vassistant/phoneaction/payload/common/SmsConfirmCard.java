/*
 * Payload for a confirmation card with a title id, body text, a combined name-and-number string,
 * an entry click value and a click result.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class SmsConfirmCard extends Payload {
    /**
     * The click result and entry click value are stored independently. Nothing here checks them
     * against each other or against the title id.
     */
    private String clickResult;
    private String entryClickValue;
    /**
     * One string holds both parts, and this class does not split or format it.
     */
    private String nameAndNumber;
    private String text;
    private String titleId;

    public String getClickResult() {
        return this.clickResult;
    }

    public String getEntryClickValue() {
        return this.entryClickValue;
    }

    public String getNameAndNumber() {
        return this.nameAndNumber;
    }

    public String getText() {
        return this.text;
    }

    public String getTitleId() {
        return this.titleId;
    }

    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    public void setEntryClickValue(String entryClickValue) {
        this.entryClickValue = entryClickValue;
    }

    public void setNameAndNumber(String nameAndNumber) {
        this.nameAndNumber = nameAndNumber;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
}

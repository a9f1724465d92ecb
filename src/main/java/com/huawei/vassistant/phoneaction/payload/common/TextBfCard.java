/*
 * Payload for a card with a call name, call number, title id, entry click value and click result.
 * Only the call number has a setter; the other four fields have getters only.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class TextBfCard extends Payload {
    private String callName;
    private String callTypeNumber;
    private String clickResult;
    private String entryClickValue;
    private String titleId;

    public String getCallName() {
        return this.callName;
    }

    public String getCallNumber() {
        // Reads callTypeNumber, the same field that setCallNumber writes.
        return this.callTypeNumber;
    }

    public String getClickResult() {
        return this.clickResult;
    }

    public String getEntryValue() {
        // Returns entryClickValue under a shorter accessor name.
        return this.entryClickValue;
    }

    public String getTitleId() {
        return this.titleId;
    }

    public void setCallNumber(String callTypeNumber) {
        this.callTypeNumber = callTypeNumber;
    }
}

/*
 * Payload for a timer card holding a title id, an entry click value and a click result as plain
 * strings with getters and setters.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class TimerCard extends Payload {
    /**
     * All three fields start null and are stored exactly as given. Nothing here checks one against
     * another.
     */
    private String clickResult;
    private String entryClickValue;
    private String titleId;

    public String getClickResult() {
        return this.clickResult;
    }

    public String getEntryClickValue() {
        return this.entryClickValue;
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

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
}

/*
 * Holds the values of a seek-bar setting card (card and title ids, click result, current progress
 * and percent), all as strings read only through getters.
 */
package com.huawei.vassistant.phoneaction.setting;

import com.huawei.vassistant.phoneaction.payload.common.BaseCardPayload;

public class SettingSeekBarCardPayload extends BaseCardPayload {
    private String cardId;
    private String clickResult;
    private String curPercent;
    private String curProgress;
    private String titleId;

    public String getCardId() {
        return this.cardId;
    }

    public String getClickResult() {
        return this.clickResult;
    }

    public String getCurPercent() {
        return this.curPercent;
    }

    public String getCurProgress() {
        return this.curProgress;
    }

    public String getTitleId() {
        return this.titleId;
    }

    /**
     * The text shows titleId, clickResult, curProgress and the inherited target, but leaves out
     * cardId and curPercent.
     */
    @Override
    public String toString() {
        return "SettingSeekBarCardPayload{titleId='" + this.titleId + "', clickResult='" + this.clickResult + "', curProgress='" + this.curProgress + "', target='" + getTarget() + "'}";
    }
}

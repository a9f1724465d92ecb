/*
 * Holds the values of a switch setting card, read through getters. cardId is the only field with a
 * setter, so code that builds or receives the payload can fill in or replace it afterwards.
 */
package com.huawei.vassistant.phoneaction.setting;

import com.google.gson.annotations.SerializedName;
import com.huawei.vassistant.phoneaction.payload.common.BaseCardPayload;

public class SettingSwitchCardPayload extends BaseCardPayload {
    private String cardId;
    private String clickResult;
    private String index;
    /**
     * The Gson annotation maps the JSON key "moresettings" onto this field.
     */
    @SerializedName("moresettings")
    private String moreSetting;
    /**
     * "switch" is a Java keyword and cannot be a field name, so the annotation binds that JSON key
     * to this field.
     */
    @SerializedName("switch")
    private String switchType;
    private String title;
    private String titleId;

    public String getCardId() {
        return this.cardId;
    }

    public String getClickResult() {
        return this.clickResult;
    }

    public String getIndex() {
        return this.index;
    }

    public String getMoreSetting() {
        return this.moreSetting;
    }

    public String getSwitchType() {
        return this.switchType;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitleId() {
        return this.titleId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    @Override
    public String toString() {
        return "SettingSwitchCardPayload{titleId='" + this.titleId + "', index='" + this.index + "', clickResult='" + this.clickResult + "', title='" + this.title + "', moreSetting='" + this.moreSetting + "', switchType='" + this.switchType + "', target='" + getTarget() + "', cardId='" + this.cardId + "'}";
    }
}

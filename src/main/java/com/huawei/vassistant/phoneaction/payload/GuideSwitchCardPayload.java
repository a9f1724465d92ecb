package com.huawei.vassistant.phoneaction.payload;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * the payload of key of guide switch card
 *
 */
public class GuideSwitchCardPayload extends Payload {
    private String clickResult;
    /**
     * "switch" is a Java keyword, so the JSON key is mapped onto switchType. The field can be
     * renamed, but this annotation string must keep matching the key.
     */
    @SerializedName("switch")
    private String switchType;

    /**
     * Getter
     *
     * @return clickResult
     */
    public String getClickResult() {
        return clickResult;
    }

    /**
     * Getter
     *
     * @return switchType
     */
    public String getSwitchType() {
        return switchType;
    }

    /**
     * Setter
     *
     * @param clickResult
     */
    public void setClickResult(String clickResult) {
        this.clickResult = clickResult;
    }

    /**
     * Setter
     *
     * @param switchType
     */
    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }
}

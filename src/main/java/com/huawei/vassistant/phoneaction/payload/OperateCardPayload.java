/*
 * Bundles a list of FloatBannerCard entries with a list of Response entries, both bound to JSON
 * keys that match the field names. Both lists stay null until set.
 */
package com.huawei.vassistant.phoneaction.payload;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.phonebase.bean.audio.Response;
import com.huawei.vassistant.phonebase.bean.common.FloatBannerCard;

import java.util.List;

/**
 * payload from operate card
 *
 */
public class OperateCardPayload extends Payload {
    /**
     * The explicit names equal the field names, so renaming either Java field leaves the JSON keys
     * unchanged.
     */
    @SerializedName("cardActivities")
    private List<FloatBannerCard> cardActivities;
    @SerializedName("responses")
    private List<Response> responses;

    public List<FloatBannerCard> getCardActivities() {
        return cardActivities;
    }

    public List<Response> getResponses() {
        return responses;
    }

    public void setCardActivities(List<FloatBannerCard> cardActivities) {
        this.cardActivities = cardActivities;
    }

    /**
     * The list is stored by reference with no copy, so later changes to it are visible here.
     */
    public void setResponses(List<Response> responses) {
        this.responses = responses;
    }
}

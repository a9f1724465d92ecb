/*
 * Holds a card id and its CardParams, with plain getters and setters. @Keep stops code shrinking
 * from removing the class, so its field names stay as declared for reflection-based mapping.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.gaokao.beans;

import androidx.annotation.Keep;

import com.huawei.vassistant.voiceui.mainui.view.template.gaokao.GaoKaoScoreProvinceEntry;

@Keep
public class Payload {
    private String cardId;
    private GaoKaoScoreProvinceEntry.CardParams cardParams;

    public String getCardId() {
        return cardId;
    }

    public GaoKaoScoreProvinceEntry.CardParams getCardParams() {
        return cardParams;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardParams(GaoKaoScoreProvinceEntry.CardParams cardParams) {
        this.cardParams = cardParams;
    }
}

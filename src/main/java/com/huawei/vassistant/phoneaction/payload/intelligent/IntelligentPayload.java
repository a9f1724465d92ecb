/*
 * Carries one card's values: an id, a type, display and spoken text, chips, a link and a clock
 * intent. The constructor copies them out of an Android Bundle, and plain getters and setters work
 * on the fields afterwards. The constructor is the only place the Bundle is read. A null Bundle
 * leaves every field at its Java default, 0 for the id and null for the rest. The chips text list
 * also carries a Gson serialized name, so it maps to the JSON key chipsText.
 */
package com.huawei.vassistant.phoneaction.payload.intelligent;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.List;

/**
 * CardPayload
 *
 */
public class IntelligentPayload extends Payload {
    private int cardId;
    private String cardType;
    private String displayText;
    private String ttsText;
    private String chips;
    private String link;
    private String clockIntent;
    @SerializedName("chipsText")
    private List<String> chipsTexts;

    public IntelligentPayload(@Nullable Bundle cardBundle) {
        if (cardBundle != null) {
            // Each scalar key goes through the SecureIntentUtil helpers rather than the Bundle
            // getters, so a missing key yields whatever value those helpers return for it.
            this.cardId = SecureIntentUtil.safeGetInt(cardBundle, "cardId");
            this.cardType = SecureIntentUtil.safeGetStringFromBundle(cardBundle, "cardType");
            this.displayText = SecureIntentUtil.safeGetStringFromBundle(cardBundle, "displayText");
            this.ttsText = SecureIntentUtil.safeGetStringFromBundle(cardBundle, "ttsText");
            this.link = SecureIntentUtil.safeGetStringFromBundle(cardBundle, "link");
            this.chips = SecureIntentUtil.safeGetStringFromBundle(cardBundle, "chips");
            this.clockIntent = SecureIntentUtil.safeGetStringFromBundle(cardBundle, "clockIntent");
            // Only the list read is guarded. An ArrayIndexOutOfBoundsException thrown here is
            // logged and chipsTexts stays null, while the fields already filled above keep their
            // values.
            try {
                this.chipsTexts = cardBundle.getStringArrayList("chipsText");
            } catch (ArrayIndexOutOfBoundsException exception) {
                VaLog.e(IntelligentPayload.class.getSimpleName(), "showChips ArrayIndexOutOfBoundsException");
            }
        }
    }

    public int getCardId() {
        return cardId;
    }

    public String getCardType() {
        return cardType;
    }

    public String getChips() {
        return chips;
    }

    public List<String> getChipsTexts() {
        return chipsTexts;
    }

    public String getClockIntent() {
        return clockIntent;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getLink() {
        return link;
    }

    public String getTtsText() {
        return ttsText;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setChips(String chips) {
        this.chips = chips;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through
     * getChipsTexts.
     */
    public void setChipsTexts(List<String> chipsTexts) {
        this.chipsTexts = chipsTexts;
    }

    public void setClockIntent(String clockIntent) {
        this.clockIntent = clockIntent;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTtsText(String ttsText) {
        this.ttsText = ttsText;
    }
}

/*
 * Payload wrapping a list of UiConversationCard objects. The setter stores the given list itself
 * and the getter returns that same reference, so a change made through either side is shared.
 */
package com.huawei.vassistant.phoneaction.payload.common;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.List;

public class DisplayMultiCard extends Payload {
    List<UiConversationCard> cardList;

    public List<UiConversationCard> getCardList() {
        return this.cardList;
    }

    public void setCardList(List<UiConversationCard> cardList) {
        this.cardList = cardList;
    }
}

package com.huawei.vassistant.platform.ui.common.chatrecord.entity;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;

/**
 * 聊天记录卡片信息（新版）：卡片类型、模板名和卡片内容
 */
public class ChatRecordInfo {
    private int cardType;

    private String cardName;

    private UiConversationCard card;

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public UiConversationCard getCard() {
        return card;
    }

    public void setCard(UiConversationCard card) {
        this.card = card;
    }
}

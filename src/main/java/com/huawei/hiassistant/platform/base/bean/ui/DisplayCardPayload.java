package com.huawei.hiassistant.platform.base.bean.ui;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;

/**
 * 卡片展示消息
 */
public class DisplayCardPayload extends UiPayload {
    private UiConversationCard card;

    public UiConversationCard getCard() {
        return card;
    }

    public void setCard(UiConversationCard card) {
        this.card = card;
    }
}

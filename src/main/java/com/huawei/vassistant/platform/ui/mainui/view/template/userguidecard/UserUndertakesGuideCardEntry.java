/*
 * Wrapper for the parsed cardInfo JSON. The view holder deserializes into this type and reads
 * everything through cardParams, which stays null until set or filled by parsing, so callers check
 * it first.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.userguidecard;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 使用指导卡片实体类
 *
 */
public class UserUndertakesGuideCardEntry extends ViewEntry {
    private UserUndertakesGuideCardViewEntry cardParams;

    public UserUndertakesGuideCardEntry(int type, String cardInfo) {
        super(type, cardInfo);
    }

    public UserUndertakesGuideCardViewEntry getCardParams() {
        return cardParams;
    }

    public void setCardParams(UserUndertakesGuideCardViewEntry cardParams) {
        this.cardParams = cardParams;
    }

}

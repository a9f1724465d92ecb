package com.huawei.vassistant.phonebase.bean.myskill;

import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;

/**
 * 自定义卡片展示消息: 卡片类型由云侧下发, 如"tipsEntranceCard"
 */
public class DisplayCustomPayload extends UiPayload {
    private String cardType;

    public String getCardType() {
        return cardType;
    }
}

/*
 * Exposes the greeting card info whose image list the client scans to count selected images.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state;

import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;

/**
 * AI生图卡片客户端的数据模型抽象类
 */
public interface AiGenerateImageClientDataModel {
    GreetingCardInfoBean getGreetingCardInfoBean();
}

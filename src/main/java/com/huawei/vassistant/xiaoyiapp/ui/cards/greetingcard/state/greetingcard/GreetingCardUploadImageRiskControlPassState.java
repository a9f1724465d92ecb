/*
 * Supplies the greeting-card wording for the upload-image pass state, building the queue text from
 * the card's headline, greeting and data.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.UploadImageRiskControlPassState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.AiGenerateWaitingQueueUtil;

/**
 * 同样的，具体就是修改文案成生成图片时候的文案
 *
 */
public class GreetingCardUploadImageRiskControlPassState extends UploadImageRiskControlPassState<ViewEntry> {
    private final GreetingCardInfoBean cardInfoBean;

    public GreetingCardUploadImageRiskControlPassState(GreetingCardClient client) {
        super(client);
        this.cardInfoBean = client.getAIGenerateImageClientDataModel().getGreetingCardInfoBean();
    }

    /**
     * Uses the same builder, with the same three fields, as the thumbnail queue-waiting state.
     */
    @Override
    public String generateQueueDataText() {
        return AiGenerateWaitingQueueUtil.buildQueueDataText(cardInfoBean.getHeadline(),
                cardInfoBean.getGreeting(), cardInfoBean.getData());
    }

    /**
     * The greeting field serves as the estimated queue time string.
     */
    @Override
    public String getQueueEstimateTimeString() {
        return cardInfoBean.getGreeting();
    }
}

/*
 * Supplies queue display values for the upload-risk-control-pass state from the greeting card info
 * read once at construction. The queue text is built from the card's greeting and data fields. The
 * estimated-time string is the greeting field itself, unchanged.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.smartavatar;

import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.UploadImageRiskControlPassState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.tool.AiGenerateWaitingQueueUtil;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.SmartAvatarClient;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean.SmartAvatarViewEntry;

public class SmartAvatarUploadImageRiskControlPassState extends UploadImageRiskControlPassState<SmartAvatarViewEntry> {
    private final GreetingCardInfoBean greetingCardInfo;

    public SmartAvatarUploadImageRiskControlPassState(SmartAvatarClient client) {
        super(client);

        this.greetingCardInfo = client.getAIGenerateImageClientDataModel().getGreetingCardInfoBean();
    }

    @Override
    public String generateQueueDataText() {
        // Same builder and inputs as the thumbnail queue-waiting state uses, so both states show
        // the same queue text for the same card data.
        return AiGenerateWaitingQueueUtil.buildSmartAvatarQueueText(greetingCardInfo.getGreeting(),
            greetingCardInfo.getData());
    }

    @Override
    public String getQueueEstimateTimeString() {
        return greetingCardInfo.getGreeting();
    }
}

/*
 * Holds what one card needs across state changes: the card type read from the template's
 * jsParameters JSON, the info bean with its images, and the creation time. loadEntry fills these
 * in a fixed order, because the card parameters are parsed using the card type that
 * parseJsParameters has just set. The info bean is restored from or exported to the view entry
 * through GreetingCardParser.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.bean.greetingcard.GreetingCardParamsBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.CardTypeEnum;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardParser;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageClientDataModel;
import com.huawei.vassistant.xiaoyiapp.util.GreetingCardBitmapUtil;

public class GreetingCardClientDataModel implements AiGenerateImageClientDataModel {

    /**
     * Starts as an empty bean; resetInfoBean replaces the object, so a reference taken earlier
     * keeps pointing at the old bean.
     */
    public GreetingCardInfoBean greetingCardInfoBean;
    public String createTime;

    /**
     * Null until parseJsParameters finds a template name, and any early return there keeps the
     * previous value.
     */
    public CardTypeEnum cardType;

    public GreetingCardClientDataModel() {
        greetingCardInfoBean = new GreetingCardInfoBean(null);
    }

    public CardTypeEnum getCardType() {
        return cardType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getRowCapacity() {
        // QA cards use one row, every other type, null included, uses two.
        if (cardType == CardTypeEnum.QA_CARD) {
            int row = 1;
            return row;
        }
        int row = 2;
        return row;
    }

    public final void parseJsParameters(UiConversationCard uiConversationCard) {
        // Follows the path jsParameters, then cardParams, then templateName, and maps the name to
        // a card type. A missing step returns without changing cardType, and only a missing
        // jsParameters string is logged.
        String jsParameters = uiConversationCard.getTemplateData()
                .getDataMap()
                .get("jsParameters");
        if (jsParameters == null) {
            VaLog.e("GreetingCardClientDataModel", "jsParameters parse error");
            return;
        }
        GreetingCardParamsBean greetingCardParamsBean = GsonUtils
                .fromJsonSanitized(jsParameters, GreetingCardParamsBean.class);
        if (greetingCardParamsBean == null) {
            return;
        }
        GreetingCardParamsBean.CardParams cardParamsBean = greetingCardParamsBean.cardParams;
        if (cardParamsBean == null) {
            return;
        }
        GreetingCardParamsBean.CardParams.TemplateAttrs templateAttrs = cardParamsBean.templateAttrs;
        cardType = GreetingCardBitmapUtil.findCardTypeByName(cardParamsBean.templateName);
    }

    public void parseEntryIntoInfoBean(ViewEntry viewEntry) {
        GreetingCardParser.restoreHistoryByCardId(viewEntry, greetingCardInfoBean);
    }

    public void exportInfoBeanToEntry(ViewEntry viewEntry) {
        GreetingCardParser.parseHistoryEntry(viewEntry, greetingCardInfoBean);
    }

    public void loadEntry(ViewEntry viewEntry) {
        UiConversationCard uiConversationCard = viewEntry.getCard();
        parseJsParameters(uiConversationCard);
        // Relies on cardType having just been set by parseJsParameters; the create time is read
        // last and is independent of both.
        GreetingCardParser.parseCardParams(uiConversationCard, greetingCardInfoBean, cardType);
        parseCreateTime(viewEntry);
    }

    @Override
    public GreetingCardInfoBean getGreetingCardInfoBean() {
        return this.greetingCardInfoBean;
    }

    public void resetInfoBean() {
        greetingCardInfoBean = new GreetingCardInfoBean(null);
    }

    public void setCardType(CardTypeEnum cardType) {
        this.cardType = cardType;
    }

    public final void parseCreateTime(ViewEntry viewEntry) {
        // Prefers "create_time" from the template map. Otherwise it uses the entry's own create
        // time as a decimal string when NumberUtil.isDigits accepts it, e.g. 12345 becomes
        // "12345", and null when it does not.
        createTime = viewEntry.getTemplateData().getDataMap().get("create_time");
        if (createTime == null) {
            createTime = NumberUtil.isDigits(String.valueOf(viewEntry.getCreateTime()))
                    ? String.valueOf(viewEntry.getCreateTime()) : null;
        }
    }
}

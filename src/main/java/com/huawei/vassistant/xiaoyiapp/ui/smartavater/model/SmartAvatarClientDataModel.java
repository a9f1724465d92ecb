/*
 * Client-side state for a smart avatar card: one GreetingCardInfoBean is created up front and
 * filled in place, both by the avatar parser and by the card-name setter. A separate free-text
 * content string is kept beside it, and the card bean is exposed through the
 * AiGenerateImageClientDataModel interface.
 */
package com.huawei.vassistant.xiaoyiapp.ui.smartavater.model;

import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageClientDataModel;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.SmartAvatarParser;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean.SmartAvatarViewEntry;

public class SmartAvatarClientDataModel implements AiGenerateImageClientDataModel {
    public final GreetingCardInfoBean greetingCardInfo;
    /**
     * Starts as an empty string rather than null, so getContent returns null only after
     * setContent(null).
     */
    public String content = "";

    public SmartAvatarClientDataModel() {
        this.greetingCardInfo = new GreetingCardInfoBean(null);
    }

    public String getContent() {
        return content;
    }

    /**
     * 修改数字形象解析入口
     *
     * @param imageViewEntry the view entry info of smart avatar
     */
    public void applyEntry(SmartAvatarViewEntry imageViewEntry) {
        // The parser writes into the existing greetingCardInfo, which is final, so every reader
        // sees the same updated object.
        SmartAvatarParser.parseEntry(imageViewEntry, greetingCardInfo);
    }

    /**
     * set smart avatar card name
     */
    public void setCardText(String content) {
        // The name goes into the card bean, not into content; the two values are set
        // independently.
        greetingCardInfo.setName(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public GreetingCardInfoBean getGreetingCardInfoBean() {
        return greetingCardInfo;
    }
}

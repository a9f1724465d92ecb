/*
 * Base type for the greetings. Each subclass implements showGreetings, and buildDisplayCard is the
 * shared helper that posts a RobotMsgCard of plain text.
 */
package com.huawei.vassistant.xiaoyiapp.ui.action.greeting;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;

public abstract class XiaoyiGreeting {

    public abstract void showGreetings();

    /**
     * The forbidHistory flag is passed as the string "true" or "false" in the cardForbidHistory
     * attribute. The card goes only to the app unit.
     */
    public void buildDisplayCard(String text, boolean forbidHistory) {
        DisplayCardPayload displayCardPayload = DisplayCardBuilder.builder()
                .setTemplateName("RobotMsgCard")
                .setTemplateText(text)
                .addAttrMapper("cardForbidHistory", String.valueOf(forbidHistory))
                .build();
        VaBus.post(PhoneUnitName.XIAO_YI_APP,
                new VaMessage(VaEvent.CARD_DISPLAY, displayCardPayload));
    }
}

/*
 * Greeting for a user who is not logged in. It posts the greeting text as a card kept out of
 * history and then the account login card. Nothing is spoken, unlike the login greetings.
 */
package com.huawei.vassistant.xiaoyiapp.ui.action.greeting;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.xiaoyiapp.R;

public class NoLoginGreeting extends XiaoyiGreeting {

    @Override
    public void showGreetings() {
        VaLog.d("NoLoginGreeting", "showGreetings");
        buildDisplayCard(AppConfig.getAppContext().getString(R.string.noLogin_aloha), true);
        showLoginCard();
    }

    /**
     * Builds an AccountLoginCard with the account title, the "icon_huawei_id" title image and a
     * login prompt, also marked to stay out of history. It is posted to the app unit only.
     */
    public final void showLoginCard() {
        DisplayCardPayload displayCardPayload = DisplayCardBuilder.builder()
                .setTemplateName("AccountLoginCard")
                .setCardTitle(AppConfig.getAppContext().getString(R.string.huawei_account_title))
                .setCardTitleId("NoLoginGreeting")
                .setCardTitleImg("icon_huawei_id")
                .addAttrMapper("textView1", AppConfig.getAppContext()
                        .getString(R.string.voice_mine_login_huawei_account))
                .addAttrMapper("cardForbidHistory", Boolean.TRUE.toString())
                .build();
        VaBus.post(PhoneUnitName.XIAO_YI_APP, new VaMessage(VaEvent.CARD_DISPLAY, displayCardPayload));
    }
}

/*
 * Prompts a logged-in user to complete phone-number verification. Nothing happens unless the
 * floating window is showing or the main activity is on top. When the floating window is showing,
 * the voice UI is first told to switch to full screen. The method then posts a message card and an
 * account card to both the app and voice UI units, and finally reports the jump through
 * ReportUtil.
 */
package com.huawei.vassistant.xiaoyiapp.ui.action.greeting;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiPayload;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.DmVaUtils;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;
import com.huawei.vassistant.voiceui.mainui.view.template.account.AccountLoginViewHolder;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.util.Arrays;
import java.util.UUID;

public class NoRealNameGreeting extends XiaoyiGreeting {
    /**
     * Both card ids are random values generated once per process at class load, so every call
     * posts cards with the same ids.
     */
    public static final String ACCOUNT_LOGIN_CARD_ID = UUID.randomUUID().toString();
    public static final String ROBOT_MSG_CARD_ID = UUID.randomUUID().toString();

    @Override
    public void showGreetings() {
        // Bails out when neither surface is visible, so no cards are built or posted.
        if (!BaseFloatWindowManager.getInstance().isFloatShowing() && !DmVaUtils.isXiaoYiMainActivityRunTop()) {
            return;
        }
        if (BaseFloatWindowManager.getInstance().isFloatShowing()) {
            UiPayload uiPayload = new UiPayload();
            uiPayload.setContent("START_FULL_SCREEN");
            // Sends "START_FULL_SCREEN" as a control payload only in the floating-window case; the
            // main activity needs no switch.
            VaMessageBus.post(PhoneUnitName.VOICE_UI, new VaMessage(VaEvent.CONTROL, uiPayload));
        }

        // The message card is marked reusable and kept out of history, and it carries the fixed
        // ROBOT_MSG_CARD_ID.
        DisplayCardPayload displayCardPayload = DisplayCardBuilder.builder()
                .setTemplateName("RobotMsgCard")
                .setTemplateText(AppConfig.getAppContext().getString(R.string.complete_phone_number_message))
                .addAttrMapper("cardForbidHistory", Boolean.TRUE.toString())
                .addAttrMapper("cardCanReUse", Boolean.TRUE.toString())
                .setCardId(ROBOT_MSG_CARD_ID)
                .build();

        DisplayCardPayload displayCardPayloadLogin = DisplayCardBuilder.builder()
                .setTemplateName("AccountLoginCard")
                .setCardId(ACCOUNT_LOGIN_CARD_ID)
                .setCardTitle(AppConfig.getAppContext().getString(R.string.huawei_account_title))
                .setCardTitleId("NoRealNameGreeting")
                .setCardTitleImg("icon_huawei_id")
                .addAttrMapper("textView1", AppConfig.getAppContext().getString(
                        R.string.complete_phone_number_certification))
                .addAttrMapper("cardForbidHistory", Boolean.TRUE.toString())
                .build();
        // The message card is posted before the login card, and each one goes to both units.
        VaBus.postAll(Arrays.<VaUnitNameInterface>asList(PhoneUnitName.XIAO_YI_APP, PhoneUnitName.VOICE_UI),
                new VaMessage(VaEvent.CARD_DISPLAY, displayCardPayload));
        VaBus.postAll(Arrays.<VaUnitNameInterface>asList(PhoneUnitName.XIAO_YI_APP, PhoneUnitName.VOICE_UI),
                new VaMessage(VaEvent.CARD_DISPLAY, displayCardPayloadLogin));
        // The report reads the static AccountLoginViewHolder.bindAccountLaunched flag at the
        // moment of the call.
        ReportUtil.reportFullScreenJump(AccountLoginViewHolder.bindAccountLaunched, false);
    }
}

/*
 * Builds and shows the guide card and tip text that invite the user to turn on key-based wake-up,
 * choosing among variants from two flags: whether "hw_soundtrigger_enabled" is 1 in secure storage
 * and whether "invoke_hivoice_keypress_type" equals "power". showTipsFromSettings reads both flags
 * and passes them to showTipGuide. showTipGuide picks a tip from the cached "tipInfo" bean, posts
 * it as a robot message and/or speaks it, and on display also calls displayGuideSwitchCard.
 * displayGuideSwitchCard first checks shouldShowSwitchCard, then turns the data from
 * buildGuideSwitchCard into a payload posted to the voice UI. When both flags are set, no card is
 * built or shown.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.vassistant.base.bean.builder.DisplayCardBuilder;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.tips.TipSettingInfo;
import com.huawei.vassistant.phonebase.bean.tips.TipsInfoBean;
import com.huawei.vassistant.phonebase.report.TipsReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.mainui.view.template.guideswitch.GuideSwitchCardCreator;
import com.huawei.vassistant.platform.ui.mainui.view.template.guideswitch.GuideSwitchCardData;

import java.util.Optional;

/**
 * guide switch card util
 */
public class CustomCardUtil {
    /**
     * Memory-cache key of the flag that allows the switch card; an unset key reads as false, so
     * the card stays hidden until the flag is stored.
     */
    private static final String NEED_SHOW_SWITCH_CARD = "need_show_switch_card";
    /**
     * Card ids sent to the tips report and set as the card's switch name: "1" for the two-switch
     * card, "2" for the power-key card, "3" for the voice-key card.
     */
    private static final String TASK_ID_POWER_KEY_ALL = "1";
    private static final String TASK_ID_POWER_KEY_HW = "2";
    private static final String TASK_ID_HW_KEY = "3";

    public CustomCardUtil() {
        VaLog.log("GuideSwitchCardCreator", "empty Constructor");
    }

    /**
     * Returns empty only when both flags are true. With one flag set, the card has a single title,
     * content and switch; with neither, a second title and content are added for a two-switch
     * card. Icons are resource ids turned into strings, with a tablet or phone drawable chosen by
     * device type; the switch icon stays empty and every switch starts as "off".
     */
    public static Optional<GuideSwitchCardData> buildGuideSwitchCard(boolean isHwKey, boolean isSpecialKey) {
        String iconGuide;
        String title;
        String content;
        String iconSwitch = "";
        String titleSwitch = "";
        String contentSwitch = "";
        String taskId;
        if (isHwKey || isSpecialKey) {
            if (isHwKey && !isSpecialKey) {
                title = AppConfig.getAppContext().getString(R.string.power_key_guide_switch_title);
                content = AppConfig.getAppContext().getString(R.string.power_key_guide_switch_content);
                iconGuide = IaUtils.isTabletDevice() ? String.valueOf(R.drawable.pad_light_power_wakeup) :
                        String.valueOf(R.drawable.phone_light_power_wakeup);
                taskId = TASK_ID_POWER_KEY_HW;

            } else {
                // 两者都已开启时不显示卡片
                if (isHwKey) {
                    return Optional.empty();
                }
                title = AppConfig.getAppContext().getString(R.string.voice_key_guide_switch_title);
                content = AppConfig.getAppContext().getString(R.string.voice_key_guide_switch_content);
                iconGuide = IaUtils.isTabletDevice() ? String.valueOf(R.drawable.pad_light_voice_wakeup) :
                        String.valueOf(R.drawable.phone_light_voice_wakeup);
                taskId = TASK_ID_HW_KEY;
            }
        } else {
            title = AppConfig.getAppContext().getString(R.string.power_key_guide_switch_title);
            content = AppConfig.getAppContext().getString(R.string.power_key_guide_switch_content);
            titleSwitch = AppConfig.getAppContext().getString(R.string.voice_key_guide_switch_title);
            contentSwitch = AppConfig.getAppContext().getString(R.string.voice_key_guide_switch_content);
            iconGuide = IaUtils.isTabletDevice() ? String.valueOf(R.drawable.pad_light_wakeup_all) :
                    String.valueOf(R.drawable.phone_light_wakeup_all);
            taskId = TASK_ID_POWER_KEY_ALL;
        }
        // Only the three variants that produce a card reach this report, since the both-flags case
        // has already returned.
        TipsReportUtils.reportCardName(taskId);
        GuideSwitchCardData guideSwitchCardData = new GuideSwitchCardData(
                title, content.replaceAll("#\\{.*?\\}", RegionEngineUtils.getTriggerWord()), "off", iconGuide, iconSwitch);
        guideSwitchCardData.setSwitchName(taskId);
        // Single-switch variants return here, leaving the second title, content and switch state
        // unset.
        if (isHwKey || isSpecialKey) {
            return Optional.of(guideSwitchCardData);
        }
        guideSwitchCardData.setTitle2(titleSwitch);
        guideSwitchCardData.setContent2(contentSwitch.replaceAll("#\\{.*?\\}", RegionEngineUtils.getTriggerWord()));
        guideSwitchCardData.setSwitchButtonState2("off");
        return Optional.of(guideSwitchCardData);
    }

    /**
     * Reads both flags from secure storage rather than taking them as arguments, so
     * displayGuideSwitchCard is gated on stored state whatever flags its caller passes. Returns
     * false when the cache flag is unset or when both keys are on, matching the case where
     * buildGuideSwitchCard yields empty.
     */
    public static boolean shouldShowSwitchCard() {
        boolean needShowGuideSwitchCard = MemoryCache.get(NEED_SHOW_SWITCH_CARD, false);
        boolean isHwKey = AppManager.BaseStorage.SECURE_KV.getInt("hw_soundtrigger_enabled", 0) == 1;
        boolean isSpecialKey =
                "power".equals(AppManager.BaseStorage.SECURE_KV.getString("invoke_hivoice_keypress_type"));
        return needShowGuideSwitchCard && !(isHwKey && isSpecialKey);
    }

    /**
     * 显示TTS和TIP
     */
    public static void showTipGuide(boolean isHwKey, boolean isSpecialKey) {
        // Falls back to an empty bean when nothing is cached under "tipInfo"; the chosen getter
        // may then return null, and nothing is shown or spoken.
        TipsInfoBean tipsInfoBean = MemoryCache.getObject("tipInfo", new TipsInfoBean());
        TipSettingInfo tipSettingInfo;
        // Neither flag selects end text 1, only isHwKey selects end text 3, only isSpecialKey
        // selects end text 2, and both select end text 4.
        if (!isHwKey && !isSpecialKey) {
            tipSettingInfo = tipsInfoBean.getEndText1();
        } else if (isHwKey && !isSpecialKey) {
            tipSettingInfo = tipsInfoBean.getEndText3();
        } else if (!isHwKey) {
            tipSettingInfo = tipsInfoBean.getEndText2();
        } else {
            tipSettingInfo = tipsInfoBean.getEndText4();
        }

        if (tipSettingInfo != null) {
            String tipGuide = tipSettingInfo.getTipGuide();
            int show = tipSettingInfo.getShow();
            int tts = tipSettingInfo.getTts();
            // Placeholders are replaced before either output, so the message and the speech carry
            // the same text.
            if (!TextUtils.isEmpty(tipGuide)) {
                tipGuide = tipGuide.replaceAll("#\\{.*?\\}", RegionEngineUtils.getTriggerWord());
            }

            // The card is requested only when the tip is displayed, after the robot message is
            // sent; speech below is independent, so a tip with show 0 and tts 1 is spoken with no
            // message and no card.
            if (!TextUtils.isEmpty(tipGuide) && show == 1) {
                IaUtils.sendRobotMsgCard(tipGuide, false);
                displayGuideSwitchCard(isHwKey, isSpecialKey);
            }

            if (!TextUtils.isEmpty(tipGuide) && tts == 1) {
                AppManager.SDK.textToSpeak(tipGuide, null);
            }
        }
    }

    /**
     * 显示引导开关卡片
     */
    public static void displayGuideSwitchCard(boolean isHwKey, boolean isSpecialKey) {
        if (!shouldShowSwitchCard()) {
            return;
        }
        GuideSwitchCardCreator guideSwitchCardCreator = new GuideSwitchCardCreator();
        DisplayCardBuilder builder = DisplayCardBuilder.builder();
        Optional<GuideSwitchCardData> cardData = buildGuideSwitchCard(isHwKey, isSpecialKey);
        if (cardData.isPresent()) {
            guideSwitchCardCreator.createCard(builder, cardData.get());
            DisplayCardPayload payload = builder.build();
            // The payload goes to the voice UI unit as a CARD_DISPLAY message; nothing is posted
            // when buildGuideSwitchCard returns empty.
            VaMessageBus.post(PhoneUnitName.VOICE_UI,
                    new VaMessage(VaEvent.CARD_DISPLAY, payload));
        }
    }

    public static void showTipsFromSettings() {
        // Reads the same two keys as shouldShowSwitchCard with the same defaults: a missing int
        // reads as 0 (off), and only the exact string "power" counts.
        boolean isHwKey = AppManager.BaseStorage.SECURE_KV.getInt("hw_soundtrigger_enabled", 0) == 1;
        boolean isSpecialKey =
                "power".equals(AppManager.BaseStorage.SECURE_KV.getString("invoke_hivoice_keypress_type"));
        showTipGuide(isHwKey, isSpecialKey);
    }
}

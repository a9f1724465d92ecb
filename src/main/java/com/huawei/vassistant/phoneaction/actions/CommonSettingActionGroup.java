/*
 * Runs the generic "Settings/Common" voice command and the switch cards it shows.
 * processCommonSetting first calls parseAndCheck, which copies the payload's title, responses and
 * item name into fields and picks a SettingAbilityInterface from SettingAbilityFactory. It then
 * dispatches the intent through settingFunctions to open, close, set or check. Those same fields
 * are read later by the card callbacks (handleSwitchCard, the resume action) and by processJump.
 * processJump acts only after a "Common.Set" command has set isNeedJump.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.action.OperateType;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.tools.SwitchFunction;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.commonsetting.SettingAbilityFactory;
import com.huawei.vassistant.phoneaction.commonsetting.SettingCardCreator;
import com.huawei.vassistant.phoneaction.commonsetting.ability.PseudoSettingAbility;
import com.huawei.vassistant.phoneaction.commonsetting.ability.SettingAbilityInterface;
import com.huawei.vassistant.phoneaction.payload.common.CommonResponse;
import com.huawei.vassistant.phoneaction.payload.commonsetting.CommonSetting;
import com.huawei.vassistant.phoneaction.setting.view.SettingSwitchCardPayload;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class CommonSettingActionGroup extends PhoneBaseActionGroup {
    public static final String TAG = "CommonSettingActionGroup";

    /**
     * Non-greedy placeholder pattern: in "#{a} and #{b}" it matches "#{a}" and "#{b}" separately
     * instead of the whole span.
     */
    public static final String REGEX = "#\\{.*?\\}";

    /**
     * Value from ability.check() that checkStatus treats as a failed status read.
     */
    public static final int CHECK_RESULT = -1;

    /**
     * Item names that never get a switch card after a successful open or close; every other
     * supported item does.
     */
    public static final List<String> DO_NOT_DISPLAY_CARD_LIST = Arrays.asList(
            "power",
            "automaticRotation",
            "ringerMode.silent",
            "ringerMode.normal",
            "ringerMode.vibrate"
    );

    /**
     * Starts as a PseudoSettingAbility so card and jump callbacks have an object to call before
     * any command succeeds. It is replaced only when the factory finds an ability for the item.
     */
    public SettingAbilityInterface ability = new PseudoSettingAbility();

    public String itemName;

    public String title;

    public List<CommonResponse> responses;

    /**
     * Set only by jump() and consumed by processJump, so a "CommonJump" action does something only
     * if it follows a "Common.Set" command.
     */
    public boolean isNeedJump = false;

    /**
     * Maps intent names to handlers. Each handler returns the int that processCommonSetting passes
     * back as its result.
     */
    public SwitchFunction<String, Integer> settingFunctions = new SwitchFunction<>();

    public CommonSettingActionGroup() {
        settingFunctions.addFunction(
                "Common.Open", param -> {
                    // The argument is the intent name, so changeSwitch works out open or close
                    // from it; the same call therefore serves both the open and close entries.
                    changeSwitch(true, param);
                    return 1;
                }
        );
        settingFunctions.addFunction(
                "Common.Close", param -> {
                    changeSwitch(true, param);
                    return 1;
                }
        );
        settingFunctions.addFunction("Common.Set", param -> jump());
        settingFunctions.addFunction("Common.Check", param -> checkStatus());
    }


    /**
     * isNeedDisplayText is true for voice commands, which reply in speech and text. Card clicks
     * pass false, so they change the switch silently and only redraw the card.
     */
    private int changeSwitch(boolean isNeedDisplayText, String intentName) {
        boolean isOpen = "Common.Open".equals(intentName);
        boolean operateResult = isOpen ? ability.open() : ability.close();
        VaLog.info(TAG, String.format(Locale.ROOT, "operate %s result=%b", intentName, operateResult));
        if (isNeedDisplayText) {
            speakAndDisplayText(operateResult ? "OK" : "ERROR");
        }
        // The card is redrawn only when the operation succeeded, so a failed toggle leaves the
        // card showing its old state.
        if (operateResult && isNeedDisplayCard()) {
            displaySwitchCard(isOpen);
        }
        return isNeedDisplayText ? 1 : 0;
    }

    private int checkStatus() {
        int isOpen = ability.check();
        // The raw check value is passed as the state, so a response text such as "It is #{state}"
        // becomes "It is 1" when check() returns 1.
        speakAndDisplayText(isOpen != CHECK_RESULT ? "OK" : "ERROR", String.valueOf(isOpen));
        return 1;
    }

    private void displaySwitchCard(boolean isOpen) {
        DisplayCardPayload payload = new SettingCardCreator()
                .setSwitchItem(title, isOpen).build();
        sendCardMsgToUi(UiMessageType.CARD_DISPLAY, payload);
    }

    private boolean isNeedDisplayCard() {
        return !DO_NOT_DISPLAY_CARD_LIST.contains(itemName);
    }

    /**
     * Records the pending jump but does not open anything. The page is opened later, by
     * processJump.
     */
    private int jump() {
        isNeedJump = true;
        // 通用跳转不播报
        if ("settingsCommonJump".equals(itemName)) {
            return 0;
        }
        speakAndDisplayText("OK");
        return 1;
    }

    /**
     * Opens the setting page from the card's "more settings" entry, closes the half-screen UI and
     * records the skip and exit reports.
     */
    private void jumpFromCard() {
        ability.jump();
        VaMessageBus.post(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        CommonOperationReport.reportVoiceRecordEvent("2", "skip", "more", "");
        CommonOperationReport.setExitType("9");
    }

    private boolean parseAndCheck(CommonSetting payload) {
        if (payload == null || payload.isParamEmpty()) {
            VaLog.error(TAG, "invalid request parameter");
            return false;
        }
        // These fields are assigned before the emptiness checks so that responses is available
        // even when validation fails. processCommonSetting then uses it to speak the "NOT_SUPPORT"
        // reply.
        title = payload.getSettingTitle();
        responses = payload.getResponses();
        itemName = payload.getItemName();
        if (TextUtils.isEmpty(payload.getIntentName())
                || TextUtils.isEmpty(itemName) || TextUtils.isEmpty(title)) {
            VaLog.error(TAG, "empty setting param");
            return false;
        }

        // If no ability exists for the item, the previous ability stays in place and the command
        // is reported as not supported.
        Optional<SettingAbilityInterface> optionalAbility = SettingAbilityFactory.getAbility(itemName);
        if (!optionalAbility.isPresent()) {
            return false;
        }

        ability = optionalAbility.get();
        // initCfg must run before isSupport, since support may depend on the item name and call
        // parameters passed here.
        ability.initCfg(itemName, payload.getCallParams());
        if (!ability.isSupport()) {
            VaLog.info(TAG, "not support setting: " + itemName);
            return false;
        }
        return true;
    }

    private void processSwitchEvent(String state) {
        // Null is mapped to "" because a string switch on null throws. The report below still
        // receives the original value, which may be null.
        switch (state == null ? "" : state) {
            case "on":
                changeSwitch(false, "Common.Open");
                break;
            case "off":
                changeSwitch(false, "Common.Close");
                break;
            default:
                VaLog.debug(TAG, "ignore switch click: {}", state);
                break;
        }
        // 上报开关操作
        CommonOperationReport.reportVoiceRecordEvent("2", "on_off", state, "");
    }

    /**
     * Replaces every #{...} placeholder with replaceContent. An empty or null source gives "",
     * which the caller treats as "use the text unchanged".
     */
    private String replaceRobotContentAndTtsText(String sourceContent, String replaceContent) {
        if (TextUtils.isEmpty(sourceContent)) {
            return "";
        }
        return sourceContent.replaceAll(REGEX, replaceContent);
    }

    private void speakAndDisplayText(String resultCode) {
        speakAndDisplayText(resultCode, "");
    }

    /**
     * 处理通用设置指令
     *
     * @param setting 入参CommonSetting
     * @return int
     */
    @Action(name = "Common", nameSpace = "Settings", operateType = OperateType.OPER_APP)
    public int processCommonSetting(CommonSetting setting) {
        // The flag is cleared on every command, so a jump stays armed only until the next generic
        // setting command.
        isNeedJump = false;
        if (!parseAndCheck(setting)) {
            speakAndDisplayText("NOT_SUPPORT");
            return 1;
        }
        String intentName = setting.getIntentName();
        // Unknown intents get no spoken reply and return 0.
        if (settingFunctions.hasFunction(intentName)) {
            return settingFunctions.applyFunction(intentName, intentName, 0);
        }
        VaLog.error(TAG, "unknown intentName: " + setting.getIntentName());
        return 0;
    }

    /**
     * 跳转到设置页面
     *
     * @param payload 入参
     * @return 执行结果
     */
    @Action(name = "CommonJump", nameSpace = "Settings", operateType = OperateType.OPER_APP)
    public int processJump(Payload payload) {
        // Without a preceding "Common.Set" this action is ignored, so the page is not opened twice
        // or unasked.
        if (!isNeedJump) {
            return 0;
        }
        isNeedJump = false;
        ability.jump();
        VaMessageBus.post(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
        return 0;
    }

    /**
     * 点击列表卡个性化定制件开关。
     *
     * @param payload 参数
     * @return 执行结果
     */
    @Action(name = "SwitchListCard_CommonSetting", nameSpace = "UiOperator")
    public int handleSwitchCard(SettingSwitchCardPayload payload) {
        if (payload == null) {
            VaLog.error(TAG, "invalid switch payload");
            return 0;
        }

        // The payload is rejected only when both fields are empty. A missing click result alone
        // falls through to the default branch below.
        if (TextUtils.isEmpty(payload.getClickResult()) && TextUtils.isEmpty(payload.getSwitchType())) {
            VaLog.error(TAG, "invalid switch param");
            return 0;
        }

        VaLog.info(TAG, "process card switch: " + payload.getSwitchType());

        switch (payload.getClickResult() == null ? "" : payload.getClickResult()) {
            case "withSettings":
                jumpFromCard();
                break;
            case "switch":
                processSwitchEvent(payload.getSwitchType());
                break;
            default:
                VaLog.info(TAG, "ignore clickEntry event");
                break;
        }
        return 0;
    }

    /**
     * 回到前台时，更新卡片状态
     */
    @Action(name = "SwitchListCard_CommonSetting_RESUME", nameSpace = "UiOperator")
    public int processSettingSwitchCardResume(Payload payload) {
        VaLog.info(TAG, "process card resume");
        // Redraws the card from the live state of the last chosen ability, so changes made in the
        // system settings while away are shown. It reuses the title from the last command.
        displaySwitchCard(ability.isOn());
        return 0;
    }

    /**
     * Only the first response whose result code equals code is used; if none matches, nothing is
     * said or shown.
     */
    private void speakAndDisplayText(String code, String stateValue) {
        if (responses == null || responses.isEmpty()) {
            VaLog.error(TAG, "empty responses");
            return;
        }

        for (CommonResponse response : responses) {
            if (!TextUtils.equals(code, response.getResultCode())) {
                continue;
            }
            // The raw texts are used when there is no state value or when the placeholder
            // replacement empties the display text. Otherwise the display and speak texts are both
            // filled with stateValue.
            if (TextUtils.isEmpty(stateValue) || TextUtils.isEmpty(
                    replaceRobotContentAndTtsText(response.getDisplayText(), stateValue))
            ) {
                sendRobotContentToUi(response.getDisplayText());
                sendTextToSpeak(response.getSpeakText());
            } else {
                sendRobotContentToUi(replaceRobotContentAndTtsText(response.getDisplayText(), stateValue));
                sendTextToSpeak(replaceRobotContentAndTtsText(response.getSpeakText(), stateValue));
            }
            break;
        }
    }
}

/*
 * Handles taps on settings switch cards and redisplays those cards when they resume.
 * handleSwitchCard decodes the card data into a Setting and maps the tap to an intent name: "on"
 * to Common.Open, "off" to Common.Close and "withSettings" to Common.Set. processSetting runs that
 * Setting through the SettingAdapter service and passes the response to parseResponse.
 * parseResponse pushes any UI payload to the voice UI and app units as a card update. The same
 * parseResponse is registered as the service callback, so later responses take the same path.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.action.Action;
import com.huawei.hiassistant.platform.base.bean.ui.UiMessageType;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.setting.ActionResponse;
import com.huawei.vassistant.commonservice.api.setting.SettingAdapter;
import com.huawei.vassistant.commonservice.api.setting.SettingService;
import com.huawei.vassistant.commonservice.bean.setting.Setting;
import com.huawei.vassistant.phoneaction.actions.common.PhoneBaseActionGroup;
import com.huawei.vassistant.phoneaction.setting.SettingSwitchCardPayload;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.tools.SettingCardCreator;

import java.util.Arrays;

/**
 * 设置Action
 *
 */
public class GeneralSettingActionGroup extends PhoneBaseActionGroup {
    private static final String TAG = "GeneralSettingActionGroup";

    // 处理设置结果
    private void parseResponse(ActionResponse response) {
        // Responses without a UI payload are only logged; otherwise the same card update goes to
        // both the VOICE_UI and XIAO_YI_APP units.
        VaLog.debug(TAG, "actionResponse result: {}", response);
        if (response.getUiPayload() != null) {
            VaBus.sendToUnits(Arrays.<VaUnitNameInterface>asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
                    new VaMessage(FloatUiEvent.UPDATE_CARD_DATA, response.getUiPayload()));
        }
    }

    /**
     * A null setting, for example from card data that failed to decode, stops here with nothing
     * sent.
     */
    private void processSetting(Setting setting, String nlu, SettingSwitchCardPayload payload) {
        if (setting == null) {
            VaLog.error(TAG, "invalid setting data");
            return;
        }
        // The stored intent name is overwritten with the tapped direction, so the adapter acts on
        // the tap rather than on the card's earlier state.
        setting.setIntentName(nlu);
        SettingService service = VoiceRouter.createService(SettingAdapter.class);
        service.init(setting);
        service.setCallback(this::parseResponse);

        ActionResponse response = VoiceRouter.createService(SettingAdapter.class).processSetting(setting);
        response.setEngineOperation(0);
        // Copies the tapped card's id onto the response card, so the update carries the same id as
        // the card the user touched. This is skipped when any link in the chain is missing.
        if (payload != null && !TextUtils.isEmpty(payload.getCardId()) && response.getUiPayload() != null
                && response.getUiPayload().getCard() != null) {
            response.getUiPayload().getCard().setId(payload.getCardId());
        }
        parseResponse(response);
    }

    /**
     * A null clickId is treated as "" and falls to the default branch. The voice-record report is
     * sent for every clickId, including ignored ones. "withSettings" also asks the adapter to jump
     * with a null argument.
     */
    private void processSwitchEvent(Setting setting, String clickId, SettingSwitchCardPayload payload) {
        switch (clickId == null ? "" : clickId) {
            case "on":
                processSetting(setting, "Common.Open", payload);
                break;
            case "off":
                processSetting(setting, "Common.Close", payload);
                break;
            case "withSettings":
                processSetting(setting, "Common.Set", payload);
                VoiceRouter.createService(SettingAdapter.class).jump(null);
                break;
            default:
                VaLog.debug(TAG, "ignore switch click: {}", clickId);
        }
        CommonOperationReport.reportVoiceRecordEvent("2", "on_off", clickId, "");
    }

    /**
     * process input event.
     *
     * @param payload dm payload.
     * @return dm code.
     */
    @Action(name = "SwitchListCard_CommonSetting", nameSpace = "UiOperator")
    public int handleSwitchCard(SettingSwitchCardPayload payload) {
        // Every path returns 0, whether the tap was handled, ignored or rejected.
        if (payload == null) {
            VaLog.error(TAG, "invalid switch payload");
            return 0;
        }
        // Rejected only when both clickResult and switchType are empty; one of them is enough to
        // continue.
        if (TextUtils.isEmpty(payload.getClickResult()) && TextUtils.isEmpty(payload.getSwitchType())) {
            VaLog.error(TAG, "invalid switch param");
            return 0;
        }
        VaLog.info(TAG, "process card switch: {}, cardId {}", payload.getSwitchType(), payload.getCardId());
        // clickResult "switch" uses switchType as the click id, so switchType "off" leads to
        // processSetting with "Common.Close". clickResult "withSettings" ignores switchType and
        // also records the skip report and exit type "9". For "switch", empty card data is
        // skipped.
        switch (payload.getClickResult() == null ? "" : payload.getClickResult()) {
            case "withSettings":
                processSwitchEvent(GsonUtils.fromJsonSanitized(payload.getCardDate(), Setting.class),
                        "withSettings", payload);
                CommonOperationReport.reportVoiceRecordEvent("2", "skip", "more", "");
                CommonOperationReport.setExitType("9");
                break;
            case "switch":
                if (!TextUtils.isEmpty(payload.getCardDate())) {
                    processSwitchEvent(GsonUtils.fromJsonSanitized(payload.getCardDate(), Setting.class),
                            payload.getSwitchType(), payload);
                }
                break;
            default:
                VaLog.info(TAG, "ignore clickEntry event");
                break;
        }
        return 0;
    }

    /**
     * 处理DM参数
     *
     * @param payload 设置开关参数
     * @return code
     */
    @Action(name = "SwitchListCard_CommonSetting_RESUME", nameSpace = "UiOperator")
    public int processSettingSwitchCardResume(SettingSwitchCardPayload payload) {
        VaLog.info(TAG, "process card resume");
        // The card is redrawn only when the card data decodes to a Setting that has both a title
        // and an intent name. Its switch state is passed as true exactly when that intent name is
        // "Common.Open".
        if (!TextUtils.isEmpty(payload.getCardDate())) {
            Setting setting = GsonUtils.fromJsonSanitized(payload.getCardDate(), Setting.class);
            if (setting != null && !TextUtils.isEmpty(setting.getSettingTitle())
                    && !TextUtils.isEmpty(setting.getIntentName())) {
                sendCardMsgToUi(UiMessageType.CARD_DISPLAY, SettingCardCreator.createSettingCard(payload.getCardDate(),
                        setting.getSettingTitle(), setting.getIntentName().equals("Common.Open")));
            }
        }
        return 0;
    }
}

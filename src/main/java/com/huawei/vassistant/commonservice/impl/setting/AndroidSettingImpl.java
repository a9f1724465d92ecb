/*
 * Answers voice-assistant setting queries by intent name: signal strength, brightness, volume,
 * headset battery and connected audio devices. The constructor maps each intent name to a handler
 * in actionSwitch; isHandleAble checks that map and processSetting dispatches through it. Most
 * handlers read device state, pick a response template from the Setting by result code, fill its
 * #{...} placeholders and return display and TTS text. The signal, headset and device handlers set
 * engine operation 1 for a filled response and 0 when no usable template exists.
 */
package com.huawei.vassistant.commonservice.impl.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.vassistant.base.messagebus.tools.SwitchFunction;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hiplay.HiPlayService;
import com.huawei.vassistant.commonservice.api.setting.ActionResponse;
import com.huawei.vassistant.commonservice.api.setting.AndroidSettingService;
import com.huawei.vassistant.commonservice.bean.setting.Setting;
import com.huawei.vassistant.commonservice.bean.setting.SignalResult;
import com.huawei.vassistant.commonservice.util.ResponseUtil;
import com.huawei.vassistant.commonservice.util.SettingUtil;
import com.huawei.vassistant.router.Router;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;

/**
 * Handles Android system setting queries.
 *
 */
@Router(target = AndroidSettingService.class)
public class AndroidSettingImpl implements AndroidSettingService {
    private static final String TAG = "AndroidSettingImpl";

    /**
     * Routing table from intent name to handler, filled once in the constructor.
     */
    public SwitchFunction<Setting, ActionResponse> actionSwitch;

    public AndroidSettingImpl() {
        actionSwitch = new SwitchFunction<>();
        actionSwitch.register("CHECK_SIGNAL_INTENSITY", this::checkSignalIntensity);
        actionSwitch.register("BrightnessChange.search", this::changeBrightness);
        actionSwitch.register("Volume.search", this::queryVolume);
        actionSwitch.register("HeadsetPower.Check", this::checkHeadsetPower);
        actionSwitch.register("ConnectedDevices.Check", this::queryConnectedDevices);
    }

    @Override
    public void init(Setting setting) {
        VaLog.info("AndroidSettingImpl", "init");
    }

    @Override
    public boolean isHandleAble(Setting setting) {
        return actionSwitch.contains(setting.getIntentName());
    }

    @Override
    public void jump(Intent intent) {
        VaLog.info("AndroidSettingImpl", "intent: {}", intent);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    @Override
    public ActionResponse processSetting(Setting setting) {
        // An unregistered intent name yields an empty ActionResponse rather than null.
        return actionSwitch.applyOptional(setting.getIntentName(), setting).orElseGet(ActionResponse::new);
    }

    @Override
    public void release() {
        VaLog.info("AndroidSettingImpl", "release");
    }

    @Override
    public ActionResponse changeBrightness(Setting setting) {
        int currentBrightness = SettingUtil.getCurrentBrightness();
        // The current brightness is passed as the fill value with the "OK" code, and the returned
        // pair's two strings go straight into the ActionResponse constructor.
        Pair<String, String> response = ResponseUtil.generateResponse(setting.getResponses(), "OK", String.valueOf(currentBrightness));
        return new ActionResponse(response.first, response.second);
    }

    @Override
    public ActionResponse checkSignalIntensity(Setting setting) {
        ActionResponse actionResponse = new ActionResponse();
        // Without templates there is nothing to fill, so operation 0 is returned before any
        // telephony query.
        if (setting.getResponses() == null || setting.getResponses().isEmpty()) {
            actionResponse.setEngineOperation(0);
            return actionResponse;
        }
        SignalResult signalResult = computeSignalResult(setting);
        Setting.Response matched = null;
        // The first template whose result code equals the computed one, such as "signal_no", is
        // used.
        for (Setting.Response response : setting.getResponses()) {
            if (signalResult.getResultCode().equals(response.getResultCode())) {
                matched = response;
                break;
            }
        }
        // Display text and TTS text are both required; if either is missing the result is
        // operation 0.
        if (matched == null || TextUtils.isEmpty(matched.getDisplayText()) || TextUtils.isEmpty(matched.getTtsText())) {
            actionResponse.setEngineOperation(0);
            return actionResponse;
        }
        String displayText = replaceSignalPlaceholders(matched.getDisplayText(), signalResult);
        String ttsText = replaceSignalPlaceholders(matched.getTtsText(), signalResult);
        actionResponse.setDisplayText(displayText);
        actionResponse.setTtsString(ttsText);
        actionResponse.setEngineOperation(1);
        return actionResponse;
    }

    /**
     * Result codes are chosen in this order: precondition failure, missing TelephonyManager, no
     * SIM enabled, both SIMs, then a single SIM. Example: only the second SIM enabled at level 3
     * gives "signal_number" with 3, while level 0 gives "signal_no".
     */
    public static SignalResult computeSignalResult(Setting setting) {
        SignalResult precondition = checkSignalPrecondition(setting);
        if (precondition != null) {
            return precondition;
        }

        TelephonyManager telephonyManager =
                AppConfig.getAppContext().getSystemService(TelephonyManager.class);
        if (telephonyManager == null) {
            VaLog.error("AndroidSettingImpl", "empty telephony manager");
            return new SignalResult("error_not_support");
        }

        boolean first = SettingUtil.isFirstSimEnabled();
        boolean second = SettingUtil.isSecondSimEnabled();
        VaLog.info("AndroidSettingImpl",
                "isFirstSimEnabled: {}, isSecondSimEnabled: {}", first, second);

        if (!first && !second) {
            return new SignalResult("signal_no");
        }

        if (first && second) {
            int firstLevel = getSignalLevel(telephonyManager, 0);
            int secondLevel = getSignalLevel(telephonyManager, 1);
            VaLog.info("AndroidSettingImpl",
                    "firstLevel: {}, secondLevel: {}", firstLevel, secondLevel);
            return buildSignalResult(firstLevel, secondLevel);
        }

        // Exactly one SIM is enabled at this point, so one of the two branches below sets the
        // level.
        int simple = -1;
        if (first) {
            simple = getSignalLevel(telephonyManager, 0);
        }
        if (second) {
            simple = getSignalLevel(telephonyManager, 1);
        }
        if (simple <= 0) {
            return new SignalResult("signal_no");
        }
        return new SignalResult("signal_number", simple);
    }

    public static SignalResult checkSignalPrecondition(Setting setting) {
        SignalResult result = null;
        String signalType = SettingUtil.getSlotConfigValue(setting, "signalType", "normalValue");
        // An empty signalType is accepted; any value other than "sim" is unsupported.
        if (!TextUtils.isEmpty(signalType) && !"sim".equals(signalType)) {
            result = new SignalResult("error_not_support");
        }
        Context context = AppConfig.getAppContext();
        // The permission check runs last, so a missing READ_PHONE_STATE permission overrides an
        // unsupported type. A null return means both checks passed.
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            VaLog.error("AndroidSettingImpl", "getSubId no permission");
            result = new SignalResult("not_permission_signal");
        }
        return result;
    }

    /**
     * Queries a TelephonyManager bound to the slot's subscription. A null SignalStrength counts as
     * level 0, which callers treat as no signal.
     */
    public static int getSignalLevel(TelephonyManager mgr, int slotId) {
        int subId = SettingUtil.getSubIdForSlot(slotId);
        TelephonyManager telephonyManager = mgr.createForSubscriptionId(subId);
        return Optional.ofNullable(telephonyManager.getSignalStrength())
                .map(SignalStrength::getLevel)
                .orElse(0);
    }

    /**
     * Only positive levels count. Example: (0, 2) gives "signal_number_two" with 2, and (3, 4)
     * gives "signal_two_number" with both levels.
     */
    public static SignalResult buildSignalResult(int firstLevel, int secondLevel) {
        if (firstLevel <= 0 && secondLevel <= 0) {
            return new SignalResult("signal_no");
        }
        if (firstLevel > 0 && secondLevel > 0) {
            return new SignalResult("signal_two_number", firstLevel, secondLevel);
        }
        return firstLevel > 0
                ? new SignalResult("signal_number_one", firstLevel)
                : new SignalResult("signal_number_two", secondLevel);
    }

    /**
     * Each placeholder includes its closing brace, so "#{signalStrength}" never matches inside
     * "#{signalStrength1}". Example: "#{signalStrength1}/#{signalStrength2}" with levels 3 and 4
     * becomes "3/4".
     */
    public static String replaceSignalPlaceholders(String text, SignalResult result) {
        if (text.contains("#{signalStrength}")) {
            text = text.replace("#{signalStrength}", String.valueOf(result.getSimpleLevel()));
        }
        if (text.contains("#{signalStrength1}")) {
            text = text.replace("#{signalStrength1}", String.valueOf(result.getFirstLevel()));
        }
        if (text.contains("#{signalStrength2}")) {
            text = text.replace("#{signalStrength2}", String.valueOf(result.getSecondLevel()));
        }
        return text;
    }

    /**
     * Same template pattern as changeBrightness, with the volume percent as the fill value.
     */
    public final ActionResponse queryVolume(Setting setting) {
        int volume = SettingUtil.getVolumePercent(setting);
        Pair<String, String> response = ResponseUtil.generateResponse(setting.getResponses(), "OK", String.valueOf(volume));
        return new ActionResponse(response.first, response.second);
    }

    public final ActionResponse checkHeadsetPower(Setting setting) {
        VaLog.d(TAG, "checkHeadsetPower");
        // set ActionResponse displayText and ttsString
        ActionResponse actionResponse = new ActionResponse();
        if (setting.getResponses() == null || setting.getResponses().isEmpty()) {
            actionResponse.setEngineOperation(0);
            return actionResponse;
        }
        HiPlayService hiPlayService = VoiceRouter.createService(HiPlayService.class);
        // first is a status code that is mapped through resultCodeOf; second holds the battery
        // values by index, 0 left, 1 right and 2 case, as read by replaceHeadsetPlaceholders.
        Pair<Integer, int[]> batteryValueStatusCodePair = hiPlayService.checkBatteryPower();
        Setting.Response responseMatched = findResponseByCode(setting, batteryValueStatusCodePair.first);
        if (responseMatched == null || TextUtils.isEmpty(responseMatched.getDisplayText()) || TextUtils.isEmpty(responseMatched.getTtsText())) {
            VaLog.d(TAG, "empty response");
            actionResponse.setEngineOperation(0);
            return actionResponse;
        }

        // The item name decides whether the battery placeholders are filled at all.
        String displayText = replaceHeadsetPlaceholders(responseMatched.getDisplayText(), batteryValueStatusCodePair.second, setting.getItemName());
        String ttsText = replaceHeadsetPlaceholders(responseMatched.getTtsText(), batteryValueStatusCodePair.second, setting.getItemName());

        actionResponse.setDisplayText(displayText);
        actionResponse.setTtsString(ttsText);
        actionResponse.setEngineOperation(1);
        return actionResponse;
    }

    public final ActionResponse queryConnectedDevices(Setting setting) {
        ActionResponse actionResponse = new ActionResponse();
        if (setting.getResponses() == null || setting.getResponses().isEmpty()) {
            actionResponse.setEngineOperation(0);
            return actionResponse;
        }
        HiPlayService hiPlayService = VoiceRouter.createService(HiPlayService.class);
        // first is the status code and second lists the names of the connected devices.
        Pair<Integer, List<String>> connectedDevicesCode = hiPlayService.checkAudioConnection();
        Setting.Response responseMatched = findResponseByCode(setting, connectedDevicesCode.first);
        if (responseMatched == null || TextUtils.isEmpty(responseMatched.getDisplayText()) || TextUtils.isEmpty(responseMatched.getTtsText())) {
            actionResponse.setEngineOperation(0);
            return actionResponse;
        }
        String displayText = replaceConnectedDevices(responseMatched.getDisplayText(), connectedDevicesCode.second);
        String ttsText = replaceConnectedDevices(responseMatched.getTtsText(), connectedDevicesCode.second);
        // Only the display text has its asterisk runs padded; the TTS text is used exactly as
        // filled.
        actionResponse.setDisplayText(formatSpecialText(displayText));
        actionResponse.setTtsString(ttsText);
        actionResponse.setEngineOperation(1);
        return actionResponse;
    }

    public final String replaceHeadsetPlaceholders(String text, int[] batteryValue, String action) {
        // If any input is missing or empty, the text is returned unchanged.
        if (batteryValue == null || batteryValue.length == 0 || TextUtils.isEmpty(action) || TextUtils.isEmpty(text)) {
            return text;
        }
        // All four item names fill the same three placeholders; any other name leaves the text as
        // it is.
        switch (action) {
            case "headsetPower":
            case "headsetBoxPower":
            case "rightHeadsetPower":
            case "leftHeadsetPower":
                if (text.contains("#{leftHeadsetPower}")) {
                    text = replaceBatteryPlaceholder(0, "#{leftHeadsetPower}", text, batteryValue);
                }
                if (text.contains("#{rightHeadsetPower}")) {
                    text = replaceBatteryPlaceholder(1, "#{rightHeadsetPower}", text, batteryValue);
                }
                if (text.contains("#{headsetBoxPower}")) {
                    text = replaceBatteryPlaceholder(2, "#{headsetBoxPower}", text, batteryValue);
                }
                break;
            default:
                return text;
        }
        return text;
    }

    public final String replaceConnectedDevices(String text, List<String> connectedDevices) {
        if (connectedDevices == null || connectedDevices.isEmpty() || TextUtils.isEmpty(text)) {
            return text;
        }

        // Example: ["A", "B"] fills the length placeholder with "2" and the name placeholder with
        // "A,B".
        if (text.contains("#{connectedDevicesLength}")) {
            text = text.replace("#{connectedDevicesLength}", String.valueOf(connectedDevices.size()));
        }
        if (text.contains("#{connectedDevicesName}")) {
            String value = String.join(",", connectedDevices);
            text = text.replace("#{connectedDevicesName}", value);
        }
        return text;
    }

    /**
     * An index past the end of the array leaves the placeholder untouched. A zero value replaces
     * only the placeholder followed directly by "%" with the word for unknown, so a zero
     * placeholder without "%" stays in the text. Example: [80, 0] turns "#{leftHeadsetPower}%"
     * into "80%" and "#{rightHeadsetPower}%" into the unknown word.
     */
    public final String replaceBatteryPlaceholder(int index, String placeholder, String text, int[] batteryValue) {
        if (batteryValue.length > index) {
            int value = batteryValue[index];
            if (value == 0) {
                // 如果后面有%符号则替换为未知
                text = text.replace(placeholder + "%", "未知");
            } else {
                text = text.replace(placeholder, String.valueOf(value));
            }
        }
        return text;
    }

    public final String formatSpecialText(String text) {
        String specialHandleText = "";
        if (TextUtils.isEmpty(text)) {
            return specialHandleText;
        }
        // 调用正则表达式匹配 * * *... 的地方，在特殊字符前后加空格,否则tts引擎会读* *....
        specialHandleText = text.replaceAll("(\\*+)"," $0 ");
        VaLog.info(TAG, "specialHandleText is {}", specialHandleText);
        return specialHandleText;
    }

    /**
     * The status code is unboxed and mapped; the first template with a matching code is returned,
     * or null if none matches.
     */
    public final Setting.Response findResponseByCode(Setting setting, Integer statusCode) {
        String resultCode = resultCodeOf(statusCode);
        for (Setting.Response response : setting.getResponses()) {
            if (TextUtils.equals(resultCode, response.getResultCode())) {
                return response;
            }
        }
        return null;
    }

    /**
     * 0 maps to "OK", 1009 maps to "NOT_SUPPORT", and every other code maps to "ERROR".
     */
    public final String resultCodeOf(int statusCode) {
        String resultCode;
        if (statusCode == 0) {
            resultCode = "OK";
        } else if (statusCode == 1009) {
            resultCode = "NOT_SUPPORT";
        } else {
            resultCode = "ERROR";
        }
        return resultCode;
    }
}

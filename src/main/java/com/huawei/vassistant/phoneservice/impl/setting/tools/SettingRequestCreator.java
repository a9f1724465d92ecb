/*
 * Turns a recognised Setting into a SettingDisplayResult whose ASR result field holds a JSON
 * request. buildDisplayResult either reuses the raw settingsParams for noDisturb intents or
 * serialises a SettingRequestBody holding one SettingAction built by buildSlot. buildSlot splits
 * an intent name such as "Volume.up" into a slot name and an action. It then derives a value word
 * (same, larger, smaller, totalPercent, maximum or minimum) and a percent string from 0 to 100,
 * using the setting's slots, the extremeValue slot and, for up/down intents, the current volume or
 * brightness. The setting's responses are then copied into the result as code/text pairs.
 */
package com.huawei.vassistant.phoneservice.impl.setting.tools;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonbean.setting.request.SettingAction;
import com.huawei.vassistant.commonbean.setting.request.SettingRequestBody;
import com.huawei.vassistant.commonbean.setting.request.SettingSlot;
import com.huawei.vassistant.commonservice.bean.setting.Setting;
import com.huawei.vassistant.commonservice.bean.setting.SettingDisplayResult;
import com.huawei.vassistant.commonservice.bean.setting.Slot;
import com.huawei.vassistant.commonservice.util.SettingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

public class SettingRequestCreator {
    public static final String TAG = "SettingRequestCreator";

    /**
     * Maps the type slot's normalValue to the slot name used in place of the intent prefix; for
     * example, type Ringtone turns Volume.up into slot RingtoneVolume.
     */
    public static final Map<String, String> VOLUME_TYPE_MAP = new ArrayMap<>(5);

    /**
     * Intent names for which resolveValueParam consults the extremeValue slot; other names go
     * straight to the up/down rules.
     */
    public static final List<String> SUPPORTED_INTENTS = new ArrayList<>();

    static {
        VOLUME_TYPE_MAP.put("Media", "MusicVolume");
        VOLUME_TYPE_MAP.put("Ringtone", "RingtoneVolume");
        VOLUME_TYPE_MAP.put("Alarms", "AlarmVolume");
        VOLUME_TYPE_MAP.put("Calls", "CallVolume");
        VOLUME_TYPE_MAP.put("Hivoice", "TtsVolume");

        SUPPORTED_INTENTS.add("Volume.jump");
        SUPPORTED_INTENTS.add("BrightnessChange.jump");
        SUPPORTED_INTENTS.add("Volume.onProgressChanged");
        SUPPORTED_INTENTS.add("BrightnessChange.onProgressChanged");
        SUPPORTED_INTENTS.add("MusicVolume.onProgressChanged");
        SUPPORTED_INTENTS.add("RingtoneVolume.onProgressChanged");
        SUPPORTED_INTENTS.add("AlarmVolume.onProgressChanged");
        SUPPORTED_INTENTS.add("CallVolume.onProgressChanged");
        SUPPORTED_INTENTS.add("TtsVolume.onProgressChanged");

    }

    /**
     * Turns totalPercent with a percent of exactly "0" into minimum and exactly "100" into
     * maximum. Any other input, including "50" or an empty percent, is returned unchanged.
     */
    public static String resolveExtremeValue(String valueParam, String percentValueParam) {
        // 若出现绝对时转为最值
        if ("totalPercent".equals(valueParam)) {
            if ("0".equals(percentValueParam)) {
                valueParam = "minimum";
            } else if ("100".equals(percentValueParam)) {
                valueParam = "maximum";
            } else {
                VaLog.d(TAG, "normal percentValueParam");
            }
        } else {
            VaLog.d(TAG, "not totalPercent");
        }
        return valueParam;
    }

    /**
     * Rewrites the action part of the intent name: up and down become modify, cardJump becomes
     * jump, and any other action becomes modify when a value or percent is present. For example,
     * jump with valueParam totalPercent becomes modify, while jump with both parameters empty
     * stays jump.
     */
    public static String resolveActionType(String strAction, String valueParam, String percentValueParam) {
        // larger和smaller替换为modify
        if ("up".equals(strAction) || "down".equals(strAction)) {
            strAction = "modify";
        } else if ("cardJump".equals(strAction)) {
            // cardJump 替换为 jump
            strAction = "jump";
        } else if (!TextUtils.isEmpty(valueParam) || !TextUtils.isEmpty(percentValueParam)) {
            // 若已有绝对值参数，动作修改为modify
            strAction = "modify";
        }
        return strAction;
    }

    /**
     * 创建SettingDisplayResult
     *
     * @param setting setting对象
     * @return setting显示结果
     */
    public static Optional<SettingDisplayResult> buildDisplayResult(Setting setting) {
        String requestParams;
        // 勿扰还是用原始的settingsParams处理
        if (setting.getIntentName().startsWith("noDisturb.") && setting.getSettingsParams() != null) {
            requestParams = setting.getSettingsParams().toString();
        } else {
            SettingRequestBody requestBody = new SettingRequestBody();
            // buildSlot returns null for an empty intent name or one with no dot part, and that
            // value is passed to SettingAction as is.
            requestBody.getNlpResults().getActionList().add(new SettingAction(buildSlot(setting)));
            requestParams = GsonUtils.toJson(requestBody);
        }

        // An empty request string yields Optional.empty, so callers never get a result without a
        // request.
        if (TextUtils.isEmpty(requestParams)) {
            VaLog.i(TAG, "null requestParams");
            return Optional.empty();
        }

        SettingDisplayResult displayResult = new SettingDisplayResult();
        displayResult.setAsrResultXml(requestParams);
        // Responses are appended only after the request is set; a setting with null responses adds
        // none.
        addResponses(setting, displayResult);

        return Optional.of(displayResult);
    }

    /**
     * Reads the number slot's value, truncates it toward zero (35.7 becomes 35) and passes it to
     * calculateRealPercent. An unparsable value counts as 0, and an empty one returns an empty
     * string.
     */
    public static String getNumberValue(Setting setting) {
        String numberValueStr = SettingUtil.getSlotConfigValue(setting, "number", "number");
        if (TextUtils.isEmpty(numberValueStr)) {
            return "";
        }
        VaLog.sensitive(TAG, "numberValue: {}", numberValueStr);
        float numberValue = 0;
        try {
            numberValue = Float.parseFloat(numberValueStr);
        } catch (NumberFormatException e) {
            VaLog.e(TAG, "Failed to parse float");
        }
        int numberValueInt = (int) numberValue;
        return calculateRealPercent(setting, numberValueInt);
    }

    /**
     * Treats the slot value as a fraction of one: 0.5 becomes 50 after multiplying by 100 and
     * truncating, and calculateRealPercent then applies up/down offsets and clamps the result.
     */
    public static String getPercentValue(Setting setting, String slotName) {
        String percentValueStr = SettingUtil.getSlotConfigValue(setting, slotName, "number");
        VaLog.sensitive(TAG, "slotName: {}, percentValueStr: {}", slotName, percentValueStr);
        if (TextUtils.isEmpty(percentValueStr)) {
            return "";
        }
        float percentValue = 0;
        try {
            percentValue = Float.parseFloat(percentValueStr);
        } catch (NumberFormatException e) {
            VaLog.e(TAG, "Failed to parse float");
        }
        int percentValueInt = (int) (percentValue * 100);
        return calculateRealPercent(setting, percentValueInt);
    }

    /**
     * Picks the first slot present in the order percent, fraction, level, number. Only number is
     * taken as a whole value; the other three are read as fractions scaled by 100.
     */
    public static String getPercentParam(Setting setting) {
        if (hasSlot(setting, "percent")) {
            return getPercentValue(setting, "percent");
        } else if (hasSlot(setting, "fraction")) {
            return getPercentValue(setting, "fraction");
        } else if (hasSlot(setting, "level")) {
            return getPercentValue(setting, "level");
        } else if (hasSlot(setting, "number")) {
            return getNumberValue(setting);
        } else {
            return "";
        }
    }

    public static void addResponses(Setting setting, SettingDisplayResult displayResult) {
        // A null setting or a null response list adds nothing.
        Optional.ofNullable(setting)
                .map(Setting::getResponses)
                .ifPresent(responses -> addEachResponse(setting, displayResult, responses));
    }

    public static SettingSlot buildSlot(Setting setting) {
        VaLog.d(TAG, "buildSlots");
        String intentName = setting.getIntentName();
        if (TextUtils.isEmpty(intentName)) {
            VaLog.e(TAG, "null intentName");
            return null;
        }
        // Splits on literal dots, so "Volume.up" gives ["Volume", "up"], and a name without a dot
        // gives one part and is rejected.
        String[] strSlots = intentName.split("\\.");
        if (strSlots == null || strSlots.length <= 1) {
            VaLog.e(TAG, "null strSlots");
            return null;
        }
        String slotTypeValue = SettingUtil.getSlotConfigValue(setting, "type", "normalValue");
        // The type slot overrides the intent prefix only when it is one of the map's keys;
        // otherwise the prefix, such as BrightnessChange, becomes the slot name.
        String strSlotName = VOLUME_TYPE_MAP.getOrDefault(slotTypeValue, strSlots[0]);
        String valueParam = resolveValueParam(intentName, setting);
        // A jump on a volume prefix such as MusicVolume.jump is forced to totalPercent, overriding
        // any extremeValue result. Plain Volume.jump does not match, because Volume is not one of
        // the map's values.
        if (VOLUME_TYPE_MAP.containsValue(strSlots[0]) && "jump".equals(strSlots[1].toLowerCase(Locale.ROOT))) {
            valueParam = "totalPercent";
        }
        String percentValueParam = getPercentParam(setting);
        VaLog.sensitive(TAG, "valueParam: {}, percentValueParam: {}", valueParam, percentValueParam);
        // Order matters here. The percent is computed before the extreme value is resolved,
        // because a totalPercent of 0 or 100 turns into minimum or maximum, and the action is
        // chosen last from both results.
        valueParam = resolveExtremeValue(valueParam, percentValueParam);
        String strAction = resolveActionType(strSlots[1], valueParam, percentValueParam);
        return new SettingSlot(strSlotName, strAction, valueParam, percentValueParam);
    }

    /**
     * For supported intents, an empty extremeValue gives totalPercent when a percent-like slot
     * exists and same otherwise. max/maximum and min/minimum map to maximum and minimum, ignoring
     * case. Any other extremeValue, or an unsupported intent, goes to the up/down rules, which
     * give larger or smaller unless a percent-like slot exists; all remaining cases give an empty
     * string.
     */
    public static String resolveValueParam(String intentName, Setting setting) {
        if (SUPPORTED_INTENTS.contains(intentName)) {
            String extremeValue = SettingUtil.getSlotConfigValue(setting, "extremeValue", "normalValue");
            if (TextUtils.isEmpty(extremeValue)) {
                return hasPercentSlot(setting) ? "totalPercent" : "same";
            } else if ("Maximum".equalsIgnoreCase(extremeValue) || "max".equalsIgnoreCase(extremeValue)) {
                return "maximum";
            } else if ("Minimum".equalsIgnoreCase(extremeValue) || "min".equalsIgnoreCase(extremeValue)) {
                return "minimum";
            }
        }
        if (isLargerIntent(intentName)) {
            return hasPercentSlot(setting) ? "totalPercent" : "larger";
        } else if (isSmallerIntent(intentName)) {
            return hasPercentSlot(setting) ? "totalPercent" : "smaller";
        } else {
            return "";
        }
    }

    /**
     * Up intents add the spoken amount to the current level, down intents subtract it, and other
     * intents use it as is; the result is then clamped to 0..100. For example, Volume.up by 30 at
     * a current 80 gives 110, returned as "100".
     */
    public static String calculateRealPercent(Setting setting, int percentValueInt) {
        int percentValueIntTmp = percentValueInt;
        VaLog.sensitive(TAG, "calculateRealPercentNum percentNum: {}", percentValueIntTmp);
        if (isLargerIntent(setting.getIntentName())) {
            int currentPercentNum = getCurrentPercent(setting);
            VaLog.sensitive(TAG, "LargerIntent currentPercentNum: {}", currentPercentNum);
            percentValueIntTmp = currentPercentNum + percentValueIntTmp;
        } else if (isSmallerIntent(setting.getIntentName())) {
            int currentPercentNum = getCurrentPercent(setting);
            VaLog.sensitive(TAG, "SmallerIntent currentPercentNum: {}", currentPercentNum);
            percentValueIntTmp = currentPercentNum - percentValueIntTmp;
        } else {
            VaLog.d(TAG, "not larger or smaller intent");
        }
        int currentPercent = Math.min(Math.max(percentValueIntTmp, 0), 100);
        return String.valueOf(currentPercent);
    }

    /**
     * 根据intent名称获取当前音量或亮度百分比
     */
    public static int getCurrentPercent(Setting setting) {
        String intentName = setting.getIntentName();
        // Matching is by substring, so any intent name containing Volume reads the volume percent
        // from the setting; names matching neither branch give 0.
        if (intentName.contains("Volume")) {
            // 音量
            return SettingUtil.getVolumePercent(setting);
        } else if (intentName.contains("BrightnessChange")) {
            // 亮度
            return SettingUtil.getCurrentBrightness();
        } else {
            VaLog.i(TAG, "unsupported intentName: {}", intentName);
            return 0;
        }
    }

    /**
     * Returns the first slot whose name equals slotName; a null or empty slot list, or no match,
     * gives empty.
     */
    public static Optional<Slot> findSlot(Setting setting, String slotName) {
        List<Slot> slotList = setting.getSlots();
        if (slotList == null || slotList.isEmpty()) {
            return Optional.empty();
        }
        for (Slot slot : slotList) {
            if (TextUtils.equals(slotName, slot.getName())) {
                return Optional.of(slot);
            }
        }
        return Optional.empty();
    }

    /**
     * 判断当前的Setting是否为媒体音量
     * @param setting Setting
     * @return boolean
     */
    public static boolean isMediaVolumeIntent(@NonNull Setting setting) {
        // Only the three Volume up/down/jump intents qualify, and among them a missing type value
        // or type Media means media volume.
        if (!TextUtils.equals(setting.getIntentName(), "Volume.up") &&
                !TextUtils.equals(setting.getIntentName(), "Volume.down") &&
                !TextUtils.equals(setting.getIntentName(), "Volume.jump")) {
            VaLog.d(TAG, "isMediaVolumeIntent false");
            return false;
        }
        String slotTypeValue = SettingUtil.getSlotConfigValue(setting, "type", "normalValue");
        VaLog.d(TAG, "isMediaVolumeIntent {}", slotTypeValue);
        return TextUtils.isEmpty(slotTypeValue) || TextUtils.equals(slotTypeValue, "Media");
    }

    public static boolean isLargerIntent(String intentName) {
        // Exact matches only; these two names are the ones whose percent is applied relative to
        // the current level.
        return "BrightnessChange.up".equals(intentName) || "Volume.up".equals(intentName);
    }

    public static boolean isSmallerIntent(String intentName) {
        return "BrightnessChange.down".equals(intentName) || "Volume.down".equals(intentName);
    }

    /**
     * Any of the four slots read by getPercentParam counts.
     */
    public static boolean hasPercentSlot(Setting setting) {
        return hasSlot(setting, "percent") || hasSlot(setting, "number") || hasSlot(setting, "fraction") ||
                hasSlot(setting, "level");
    }

    public static boolean hasSlot(Setting setting, String slotName) {
        return findSlot(setting, slotName).isPresent();
    }

    public static void addResponse(Setting setting, SettingDisplayResult displayResult,
                             Setting.Response response) {
        // noDisturb.on responses use returnCode and responseText; every other intent uses
        // resultCode and ttsText.
        if (TextUtils.equals(setting.getIntentName(), "noDisturb.on")) {
            displayResult.addRetCodeAndResponseText(response.getReturnCode(), response.getResponseText());
        } else {
            displayResult.addRetCodeAndResponseText(response.getResultCode(), response.getTtsText());
        }
    }

    public static void addEachResponse(Setting setting, SettingDisplayResult displayResult,
                                final List<Setting.Response> responses) {
        responses.forEach(response -> addResponse(setting, displayResult, response));
    }
}

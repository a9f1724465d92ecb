/*
 * Static helpers that handle two setting intents for SettingsActionGroup: changing the default
 * navigation app and reporting mobile signal strength. processSettings routes on the intent name.
 * The signal path goes getSignalResult, then getSignalLevel per SIM slot, then buildSignalResult
 * for two SIMs. reportSignalIntensity then chooses the response whose result code equals the
 * SignalResult text and fills its placeholders via fillSignalPlaceholders. Replies are sent back
 * through the given action group's UI and TTS methods.
 */
package com.huawei.vassistant.phoneaction.actions;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.communication.sim.SimFactoryManager;
import com.huawei.vassistant.phoneaction.payload.setting.Setting;
import com.huawei.vassistant.phoneaction.setting.SettingRequestCreator;
import com.huawei.vassistant.phoneaction.setting.SignalResult;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.BaseDefaultAppUtils;
import com.huawei.vassistant.phonebase.util.ProfileUtil;
import com.huawei.ziri.util.ProfileDefaultApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

public class SettingsActionHelper {
    private static final String TAG = "SettingsActionHelper";

    private static final String CHANGE_DEFAULT_NAVIGATION_APP = "CHANGE_DEFAULT_NAVIGATION_APP";

    private static final String KEY_PROFILE_DEFAULT_NAVIGATION_APP = "key_profile_default_navigation_app";

    private static final String ERROR_NOT_SUPPORT = "error_not_support";

    private static final String SIGNAL_TYPE = "signalType";

    private static final String SIGNAL_TYPE_SIM = "sim";

    private static final String SIGNAL_RESULT_CODE = "signal_no";

    private static final String SIGNAL_TWO_NUMBER = "signal_two_number";

    private static final String SIGNAL_NUMBER_ONE = "signal_number_one";

    private static final String SIGNAL_NUMBER_TWO = "signal_number_two";

    /**
     * Literal placeholders in response texts, replaced with String.replace rather than a regex.
     */
    private static final String SIGNAL_TYPE_CONTENT = "#{signalStrength}";

    private static final String SIGNAL_ONE_CONTENT = "#{signalStrength1}";

    private static final String SIGNAL_TWO_CONTENT = "#{signalStrength2}";

    private static final String CHECK_SIGNAL_INTENSITY = "CHECK_SIGNAL_INTENSITY";

    private static final String SIGNAL_NUMBER = "signal_number";

    private static final String NOT_PERMISSION_SIGNAL = "not_permission_signal";


    /**
     * Only intents that are keys of SettingsActionGroup.intentionAndSceneMap can count as first
     * use. The flag is stored under the intent name plus "_used", e.g. "X_used", and any intent
     * without a stored true counts as first use.
     */
    public static boolean isFirstUse2(String intentName) {
        if (!SettingsActionGroup.intentionAndSceneMap.containsKey(intentName)) {
            return false;
        }
        String key = intentName + "_used";
        boolean isUsed = AppManager.BaseStorage.storage.getBoolean(key, false);
        VaLog.info(TAG, String.format(Locale.ROOT, "isFirstUse(%s)? %s", intentName, !isUsed));
        return !isUsed;
    }

    /**
     * 处理设置指令
     *
     * @param scenes Setting 设置指令的json payload
     * @param actionGroup 设置指令的action group
     * @return int
     */
    public static int processSettings(Setting scenes, SettingsActionGroup actionGroup) {
        // Null input returns 4. Intents other than the two handled below return 0 without any
        // reply.
        if ((scenes == null) || (actionGroup == null)) {
            return 4;
        }
        // A null intent name becomes "" so the equals checks below cannot throw.
        String intentName = Optional.ofNullable(scenes.getIntentName()).orElse("");
        VaLog.info(TAG, "processSettings: " + intentName);
        if (CHANGE_DEFAULT_NAVIGATION_APP.equals(intentName)) {
            return changeDefaultNavigationApp(scenes, actionGroup);
        }
        if (CHECK_SIGNAL_INTENSITY.equals(intentName)) {
            return reportSignalIntensity(scenes, actionGroup);
        }
        return 0;
    }

    /**
     * Returns 0 without a reply when there are no responses, when no response code matches the
     * signal result, or when the matched response lacks display or TTS text.
     */
    public static int reportSignalIntensity(Setting scenes, SettingsActionGroup actionGroup) {
        List<Setting.SelectableResponse> responses = scenes.getResponses();
        if (responses == null || responses.isEmpty()) {
            return 0;
        }

        SignalResult signalResult = getSignalResult(scenes);
        Setting.SelectableResponse response = null;
        for (Setting.SelectableResponse item : scenes.getResponses()) {
            // signalResult.getText() is the result code chosen in getSignalResult, for example
            // "signal_two_number" when both SIMs report a level above zero.
            if (signalResult.getText().equals(item.getResultCode())) {
                response = item;
                break;
            }
        }
        if (response == null || TextUtils.isEmpty(response.getDisplayText())
                || TextUtils.isEmpty(response.getTtsText())) {
            return 0;
        }
        String robotContent = fillSignalPlaceholders(response.getDisplayText(), signalResult);
        String speakContent = fillSignalPlaceholders(response.getTtsText(), signalResult);
        actionGroup.sendRobotContentToUi(robotContent);
        actionGroup.sendTextToSpeak(speakContent);
        return 1;
    }

    public static int changeDefaultNavigationApp(Setting scenes, SettingsActionGroup actionGroup) {
        // Slot 0 holds the display text and slot 1 the TTS text. Both stay empty if no response
        // has code "ok", and a later "ok" response overwrites an earlier one.
        ArrayList<String> resultList = new ArrayList<>(Arrays.asList("", ""));
        Optional.of(scenes).map(Setting::getResponses).ifPresent(responses -> responses.forEach(response -> {
            if ("ok".equals(response.getResultCode())) {
                resultList.set(0, response.getDisplayText());
                resultList.set(1, response.getTtsText());
            }
        }));

        String voiceNaviPackageName = SettingRequestCreator.getParamValue(scenes,
            "packageName", "normalValue");
        VaLog.debug(TAG, "naviPackageName: {}", voiceNaviPackageName);

        List<String> naviLists = Arrays.asList(
                AppConfig.getAppContext().getResources().getStringArray(R.array.key_navi_app));
        // The package must be non-empty and listed in the key_navi_app resource array. Otherwise
        // the user is sent to the default-app settings page instead.
        boolean isPackageNameValid = !TextUtils.isEmpty(voiceNaviPackageName)
                && naviLists.contains(voiceNaviPackageName);
        String speakContent = resultList.size() > 1 ? resultList.get(1) : "";
        if (!isPackageNameValid) {
            ProfileUtil.openDefaultAppSettings(AppConfig.getAppContext());
            actionGroup.startFloatView();
            actionGroup.sendTextToSpeak(speakContent);
            return 1;
        }
        VaLog.debug(TAG, "isPackageNameValid", new Object[0]);
        List<String> availableApps = BaseDefaultAppUtils.getAvailableApps(KEY_PROFILE_DEFAULT_NAVIGATION_APP);
        // With no installed candidate apps, the default is not changed and 4 is returned without a
        // reply.
        if (availableApps.isEmpty()) {
            VaLog.warn(TAG, "no available apps !");
            return 4;
        }
        ProfileDefaultApp profileDefaultNaviApp = ProfileUtil.getDefaultApp(KEY_PROFILE_DEFAULT_NAVIGATION_APP);
        // The stored app list is refreshed only when BaseDefaultAppUtils reports that it needs
        // updating. The chosen package is then stored as the default and reported.
        if (BaseDefaultAppUtils.needUpdateAppList(KEY_PROFILE_DEFAULT_NAVIGATION_APP, profileDefaultNaviApp)) {
            profileDefaultNaviApp.setAppList(availableApps);
        }
        profileDefaultNaviApp.setDefaultPackage(voiceNaviPackageName);
        ProfileUtil.setDefaultApp(KEY_PROFILE_DEFAULT_NAVIGATION_APP, profileDefaultNaviApp);
        BaseDefaultAppUtils.reportDefaultAppChange(KEY_PROFILE_DEFAULT_NAVIGATION_APP,
                profileDefaultNaviApp, "2");
        actionGroup.sendRobotContentToUi(resultList.get(0));
        actionGroup.sendTextToSpeak(speakContent);
        return 1;
    }

    /**
     * Checks run in order: an unsupported signal type, then a missing TelephonyManager, then the
     * READ_PHONE_STATE permission, then the SIM state. The first one that fails decides the result
     * code.
     */
    public static SignalResult getSignalResult(Setting scenes) {
        String signalType = SettingRequestCreator.getParamValue(scenes,
            SIGNAL_TYPE, "normalValue");
        // 若有参数且不为“sim”提示不支持该功能
        if (!TextUtils.isEmpty(signalType) && !SIGNAL_TYPE_SIM.equals(signalType)) {
            return new SignalResult(ERROR_NOT_SUPPORT);
        }

        Context context = AppConfig.getAppContext();
        Optional<TelephonyManager> optionalInfo = ClassUtil.cast(context
                .getSystemService(Context.TELEPHONY_SERVICE), TelephonyManager.class);
        if (!optionalInfo.isPresent()) {
            VaLog.error(TAG, "empty telephony manager");
            return new SignalResult(ERROR_NOT_SUPPORT);
        }
        int result = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            VaLog.error(TAG, "getSubId no permission");
            return new SignalResult(NOT_PERMISSION_SIGNAL);
        }

        boolean isFirstSimEnable = SimFactoryManager.getInstance().isFirstSimEnabled();
        boolean isSecondSimEnable = SimFactoryManager.getInstance().isSecondSimEnabled();
        VaLog.debug(TAG, "isFirstSimEnabled: {}, isSecondSimEnabled: {}",
                isFirstSimEnable, isSecondSimEnable);
        if (!isFirstSimEnable && !isSecondSimEnable) {
            return new SignalResult(SIGNAL_RESULT_CODE);
        }
        TelephonyManager telephonyManager = optionalInfo.get();
        // With two SIMs active, both levels go to buildSignalResult, which can tell which SIM has
        // signal.
        if (isFirstSimEnable && isSecondSimEnable) {
            int firstLevel = getSignalLevel(telephonyManager, 0);
            int secondLevel = getSignalLevel(telephonyManager, 1);
            VaLog.debug(TAG, "firstLevel: {}, secondLevel: {}", firstLevel, secondLevel);
            return buildSignalResult(firstLevel, secondLevel);
        } else {
            // -1 marks a slot that was not read. Because it is not above zero, the check below
            // treats it like a slot with no signal.
            int firstLevel = -1;
            int secondLevel = -1;
            if (isFirstSimEnable) {
                firstLevel = getSignalLevel(telephonyManager, 0);
            }
            if (isSecondSimEnable) {
                secondLevel = getSignalLevel(telephonyManager, 1);
            }
            if (firstLevel <= 0 && secondLevel <= 0) {
                return new SignalResult(SIGNAL_RESULT_CODE);
            }
            // Example: only SIM 2 is active at level 3, so first=-1 and second=3, giving
            // "signal_number" with level 3.
            int signalLevel = firstLevel <= 0 ? secondLevel : firstLevel;
            return new SignalResult(SIGNAL_NUMBER, signalLevel);
        }
    }

    /**
     * A level of 0 or below means no signal. Example: (0, 3) gives "signal_number_two" with 3, (2,
     * 4) gives "signal_two_number", and (0, 0) gives "signal_no".
     */
    public static SignalResult buildSignalResult(int firstLevel, int secondLevel) {
        if (firstLevel <= 0 && secondLevel <= 0) {
            return new SignalResult(SIGNAL_RESULT_CODE);
        }
        if (firstLevel > 0 && secondLevel > 0) {
            return new SignalResult(SIGNAL_TWO_NUMBER, firstLevel, secondLevel);
        } else {
            return firstLevel > 0 ? new SignalResult(SIGNAL_NUMBER_ONE, firstLevel)
                    : new SignalResult(SIGNAL_NUMBER_TWO, secondLevel);
        }
    }

    /**
     * Reads the level through a TelephonyManager bound to the slot's subscription id. A null
     * SignalStrength yields 0, which callers treat as no signal; Android levels run from 0 to 4.
     */
    public static int getSignalLevel(TelephonyManager telephonyManager, int slotId) {
        TelephonyManager simTelephonyManager = telephonyManager.createForSubscriptionId(
                SimFactoryManager.getInstance().getSubId(slotId));
        return Optional.ofNullable(simTelephonyManager.getSignalStrength())
                .map(SignalStrength::getLevel).orElse(0);
    }

    /**
     * Fills the three placeholders from the SignalResult's getSignalType, getStart and getEnd
     * values. content must be non-null; reportSignalIntensity checks this before calling.
     */
    public static String fillSignalPlaceholders(String content, SignalResult signalResult) {
        if (content.contains(SIGNAL_TYPE_CONTENT)) {
            content = content.replace(SIGNAL_TYPE_CONTENT, String.valueOf(signalResult.getSignalType()));
        }
        if (content.contains(SIGNAL_ONE_CONTENT)) {
            content = content.replace(SIGNAL_ONE_CONTENT, String.valueOf(signalResult.getStart()));
        }
        if (content.contains(SIGNAL_TWO_CONTENT)) {
            content = content.replace(SIGNAL_TWO_CONTENT, String.valueOf(signalResult.getEnd()));
        }
        return content;
    }
}

/*
 * Builds assistant usage reports and sends each one through ReportUtils under a fixed numeric
 * event id. Start and end events share static state: convertStartType, convertEndType and
 * setSource record values that reportStartEvent and reportEndEvent send and then reset to their
 * defaults. reportStartEvent also starts queryMemoryState, whose asynchronous callbacks fill
 * memoryEnabled and memoryTypes for a later switch status report. reportSwitchStatus collects
 * settings from several stores into one map through the add helpers. Click and show reports take
 * their common fields from a CommonClickAndShowReportBean and their session and click ids from
 * FusionReportUtils.
 */
package com.huawei.vassistant.phonebase.report.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.preference.PreferenceManager;

import com.huawei.android.media.AudioSystemEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.hiassistant.platform.base.util.DeviceUtil;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.memory.access.IMemoryInterface;
import com.huawei.vassistant.memory.access.MemoryType;
import com.huawei.vassistant.memory.databean.BaseMemoryData;
import com.huawei.vassistant.phonebase.memory.presenter.MemoryPresenterAdapter;
import com.huawei.vassistant.phonebase.memory.presenter.OldProfilePresenter;
import com.huawei.vassistant.phonebase.report.common.bean.ClickReportData;
import com.huawei.vassistant.phonebase.report.common.bean.ShowReportData;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.BaseSoundConstant;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.ChipsJumpUtils;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.NoWakeupUtil;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.phonebase.util.PropertyUtil;
import com.huawei.vassistant.phonebase.util.TipCfgUtil;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.service.api.memory.MemoryManagerService;
import com.huawei.vassistant.service.bean.MemoryDeviceBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * 助手uba统计、校验、上报的工具类
 *
 */
public class AssistantReportUtils {
    /**
     * Mapped start category written by convertStartType and read by reportStartEvent and
     * getStartSubType. "-1" means no start is recorded, and it is put back after each start
     * report.
     */
    public static String startType = "-1";

    /**
     * Mapped end category set by convertEndType. reportEndEvent sends it and then restores "-1",
     * so an end report with no conversion before it carries "-1".
     */
    public static String endType = "-1";

    /**
     * Wake-up source sent with the next start event. setSource stores null or empty as "", and
     * reportStartEvent clears it after sending.
     */
    public static String source = "";

    /**
     * Value reported as memorySwitch. queryMemoryState resets it to true, and the account-device
     * callbacks then overwrite it with the first device's memory flag.
     */
    public static boolean memoryEnabled = true;

    /**
     * Memory items that hold non-empty display text, filled by the query callbacks. Nothing in
     * this class removes entries, so once the set is non-empty queryMemoryState returns without
     * querying again.
     */
    public static Set<MemoryType> memoryTypes = new HashSet<>();

    /**
     * 曝光数据上报，曝光次数和时长达到阈值时才上报
     *
     * @param showReportData 曝光数据
     */
    public static void reportShowExposure(ShowReportData showReportData) {
        // Both thresholds must hold. For example, 25 exposures with timestamps 600 apart are sent,
        // while 25 exposures only 400 apart, or 19 exposures over any span, are dropped.
        if (showReportData.getMaxExposures() >= 20
            && showReportData.getEndTs() - showReportData.getStartTs() >= 500) {
            ReportUtils.reportWithText(66256, GsonUtils.toJson(showReportData));
        }
    }

    /**
     * 开关状态上报
     *
     * @param reserved 附加开关状态的map，为空时新建
     */
    public static void reportSwitchStatus(Map<String, String> reserved) {
        // The caller's map is filled in place and then reported, so a passed map gains every
        // switch entry. A null argument gets a new ArrayMap instead.
        Map<String, String> switchStateMap = reserved;
        if (switchStateMap == null) {
            switchStateMap = new ArrayMap<>();
        }
        // Reported as 1 only when the stored keypress type equals "power"; any other value,
        // including a missing one, reports 0.
        switchStateMap.put("powerState", "power".equals(AppManager.BaseStorage.SECURE_KV
            .getString("invoke_hivoice_keypress_type")) ? "1" : "0");
        switchStateMap.put("captionPhoneControl",
                PreferenceManager.getDefaultSharedPreferences(AppConfig.getAppContext()).getBoolean(
                        "key_is_allow_calling_mode", false) ? "1" : "0");
        switchStateMap.put("userPrivacy", PrivacyHelper.isPrivacyAgreed() ? "1" : "0");
        switchStateMap.put("experiencePlan", PrivacyHelper.isUserExperiencePlanOn() ? "1" : "0");
        switchStateMap.put("recommend", PrivacyBaseUtil.isPersonalizedRecommendationOn() ? "1" : "0");
        switchStateMap.put("servicePreload", MasterSwitchesUtil.isFaManagerCacheStatusEnabled() ? "1" : "0");
        switchStateMap.put("serviceRecommend", MasterSwitchesUtil.isHapSmartInstallEnabled() ? "1" : "0");
        switchStateMap.put("kidsMode", VoiceRouter.createService(ChildService.class).isChildParentControl()
            ? "1" : "0");
        // When the lock-screen feature is supported, this key is left out of the map and
        // addFeatureSwitches sends it as a separate custom value instead.
        if (!IaUtils.isFeatureSupported("DM", "SCREEN_LOCK_SWITCH")) {
            switchStateMap.put("lockScreenVoiceCall", IaUtils.isLockScreenDialCallSwitchOn() ? "1" : "0");
        }
        switchStateMap.put("meeTimePriority", IaUtils.isMeetimePriorityOn() ? "1" : "0");
        switchStateMap.put("sysTips", String.valueOf(TipCfgUtil.getSystipsSwitch()));
        // The helpers add further keys to the same map. addFeatureSwitches also issues its own
        // custom reports under the same event id before the map itself is sent.
        addStorageSwitches(switchStateMap);
        addFeatureSwitches(switchStateMap);
        addVoiceSettings(switchStateMap);
        addPermissionStates(switchStateMap);

        ReportUtils.reportWithMap(66202, switchStateMap);
    }

    /**
     * 缺省事件上报
     *
     * @param compName 缺省组件名称
     * @param pageName 缺省页所在页面
     * @param reportSession 组件类型
     * @param btnType 操作类型
     * @param isSuccess 是否成功
     */
    public static void reportOperation(String compName, String pageName, String reportSession,
            String btnType, String isSuccess) {
        // The session comes from the current default fragment session, not from the reportSession
        // argument, which is sent as componentType.
        Map<String, String> map = new HashMap<>();
        map.put("name", compName);
        map.put("activityName", pageName);
        map.put("reportSession", FusionReportUtils.getCurrentFragmentSession());
        map.put("componentType", reportSession);
        map.put("type", btnType);
        map.put("operationResult", isSuccess);
        ReportUtils.reportWithMap(66247, map);
    }

    /**
     * 查询记忆功能开关和具体项
     */
    public static void queryMemoryState() {
        // Skips the query once memory items are already known, or when the privacy terms are not
        // agreed. In that second case memoryEnabled keeps its previous value.
        if (!memoryTypes.isEmpty() || !PrivacyHelper.isPrivacyAgreed()) {
            return;
        }
        // Reset before the asynchronous query, so a query that returns no devices leaves the
        // switch reported as on.
        memoryEnabled = true;
        // The device query answers through callbacks, so a switch report that runs before they
        // arrive still sees memoryEnabled as true.
        VoiceRouter.createService(MemoryManagerService.Model.class)
            .getAccountDevice(new MemoryManagerService.DeviceOperationCallBack() {
                @Override
                public void onQueryResult(List<MemoryDeviceBean> memoryDeviceBean, boolean isPublicDevice) {
                    // A null or empty device list changes nothing; otherwise only the first
                    // device's memory flag is used.
                    if (memoryDeviceBean == null || memoryDeviceBean.isEmpty()) {
                        return;
                    }
                    setMemoryEnabled(memoryDeviceBean.get(0).isMemoryEnable());
                }

                @Override
                public void onModifyResult(boolean isSuccess, Optional<MemoryDeviceBean> memoryDeviceBean) {
                    // A modify callback without a device leaves the flag as it was, whatever
                    // isSuccess says.
                    memoryDeviceBean.ifPresent(
                        deviceBean -> setMemoryEnabled(deviceBean.isMemoryEnable()));
                }
            }, DeviceUtil.getCompatUdid());

        IMemoryInterface.View view = new IMemoryInterface.View() {
            @Override
            public void onUpdate(BaseMemoryData memoryData) {
                // Only items with non-empty display text count as stored. Failures are ignored, so
                // a failed type simply stays absent from the set.
                if (memoryData != null && !TextUtils.isEmpty(memoryData.getDisplayText())) {
                    getMemoryTypes().add(memoryData.getMemoryType());
                }
            }

            @Override
            public void onUpdateFailed(MemoryType type, String errorMsg) {}
        };

        // These six types match the six memory item keys written in addVoiceSettings.
        Set<MemoryType> supportMemoryTypes = new HashSet<>();
        supportMemoryTypes.add(MemoryType.NICKNAME);
        supportMemoryTypes.add(MemoryType.BIRTHDAY);
        supportMemoryTypes.add(MemoryType.HOME_ADDRESS);
        supportMemoryTypes.add(MemoryType.COMPANY_ADDRESS);
        supportMemoryTypes.add(MemoryType.CAR_NUMBER);
        supportMemoryTypes.add(MemoryType.PARKING_LOCATION);

        // One app variant queries all types in a single batch; otherwise each type is queried one
        // by one through a single OldProfilePresenter.
        if (FeatureCustUtil.isXiaoyiApp) {
            new MemoryPresenterAdapter(view).batchQuery(supportMemoryTypes);
        } else {
            supportMemoryTypes.forEach(new OldProfilePresenter(view)::queryData);
        }
    }

    /**
     * 转换结束时间类型
     *
     * @param reportEndType 新的结束时间类型
     */
    public static void convertEndType(String reportEndType) {
        // Empty input keeps the previous endType rather than resetting it.
        if (TextUtils.isEmpty(reportEndType)) {
            return;
        }
        // Maps incoming end codes to three report categories. For example, "13" becomes "1", "9"
        // becomes "0", and an unlisted code such as "5" becomes "2".
        switch (reportEndType) {
            case "1":
            case "11":
            case "13":
                endType = "1";
                break;
            case "2":
            case "9":
            case "10":
            case "14":
            case "15":
                endType = "0";
                break;
            default:
                endType = "2";
        }
    }

    /**
     * 设置唤醒来源 -- appName
     *
     * @param sptSource 唤醒来源
     */
    public static void setSource(String sptSource) {
        source = TextUtils.isEmpty(sptSource) ? "" : sptSource;
    }

    /**
     * 转换开启时间类型
     *
     * @param reportStartType 新的开启时间类型
     */
    public static void convertStartType(String reportStartType) {
        // Empty input leaves startType unchanged.
        if (TextUtils.isEmpty(reportStartType)) {
            return;
        }
        // Maps incoming start codes to report categories. For example, "28" becomes "0", "24"
        // becomes "1", "12" becomes "2", "6" becomes "3", "14" becomes "5" and "26" becomes "6";
        // any unlisted code becomes "4".
        switch (reportStartType) {
            case "1":
            case "28":
            case "29":
                startType = "0";
                break;
            case "4":
            case "13":
            case "17":
            case "24":
            case "30":
                startType = "1";
                break;
            case "6":
                startType = "3";
                break;
            case "11":
            case "12":
                startType = "2";
                break;
            case "14":
                startType = "5";
                break;
            case "26":
                startType = "6";
                break;
            default:
                startType = "4";
                break;
        }
    }

    /**
     * Returns the live shared set rather than a copy; the memory query callback adds to it through
     * this accessor.
     */
    public static Set getMemoryTypes() {
        return memoryTypes;
    }

    public static void setMemoryEnabled(boolean enabled) {
        memoryEnabled = enabled;
    }

    /**
     * Adds switches read from the primary app key-value store. Defaults differ per key, so a
     * missing entry reports 1 for some switches and 0 for others.
     */
    public static void addStorageSwitches(Map<String, String> reserved) {
        BasePlatformStorageInterface.Kv normalStorage = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY;
        reserved.put("driveModeAuto",
            normalStorage.getBoolean("drive_mode_bt_auto_enter_switch", true) ? "1" : "0");
        reserved.put("driveModeEnhanced",
            normalStorage.getBoolean("quick_calling_vpr_mode_switch", true) ? "1" : "0");
        reserved.put("callingVoiceControl",
            normalStorage.getString("incoming_call_voice_control_switch", "0"));
        reserved.put("autoSelectNumber",
            normalStorage.getString("smart_call_switch", "0"));
        reserved.put("earphoneWiredWakeup",
            normalStorage.getBoolean("wire_control_wakeup_switch", false) ? "1" : "0");
        reserved.put("bluetoothWakeup",
            normalStorage.getBoolean("key_bluetooth_wakeup_switch", true) ? "1" : "0");
        reserved.put("advertising",
                normalStorage.getBoolean("ad_recommend_switch", false) ? "1" : "0");
        reserved.put("autoWakeupInAlarm", NoWakeupUtil.isNoWakeupClockOn() ? "1" : "0");

        boolean isContinueSwitchOn;
        // The continuous-dialogue default depends on the app variant: a missing value means off in
        // one variant and on in the other. Only the first variant also reports the modify counter.
        if (FeatureCustUtil.isXiaoyiApp) {
            isContinueSwitchOn = normalStorage.getBoolean("continue_dialog_switch", false);
            reserved.put("modifyContinuousDialogue", Integer.toString(
                normalStorage.getInt("continue_dialog_switch_modify", 0)));
        } else {
            isContinueSwitchOn = normalStorage.getBoolean("continue_dialog_switch", true);
        }
        reserved.put("continuousDialogue", isContinueSwitchOn ? "1" : "0");
    }

    /**
     * Adds the personalised-response flag to the map. Lock-screen, call-assistant and per-chip
     * switch states are sent as separate custom reports under the same event id, not as map
     * entries.
     */
    public static void addFeatureSwitches(Map<String, String> reserved) {
        BasePlatformStorageInterface.Kv settingsStorage = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        // Only the exact stored value "on" reports 1; a missing key falls back to "" and reports
        // 0.
        reserved.put("personalizeResponse", "on".equals(settingsStorage.
            getString("key_response_switch", "")) ? "1" : "0");

        // This condition mirrors the check in reportSwitchStatus, so lockScreenVoiceCall goes out
        // through exactly one of the two paths.
        if (IaUtils.isFeatureSupported("DM", "SCREEN_LOCK_SWITCH")) {
            ReportUtils.reportCustom(66202,
                "lockScreenVoiceCall", FeatureCustUtil.isScreenLockEnabled() ? "1" : "0");
            ReportUtils.reportCustom(66202, "lockScreenVoiceSkills",
                settingsStorage.getBoolean("key_lock_screen_voice_skill_switch", true) ? "1" : "0");
            ReportUtils.reportCustom(66202, "lockScreenNavigation",
                settingsStorage.getBoolean("key_lock_screen_navigation_switch", true) ? "1" : "0");
            ReportUtils.reportCustom(66202, "lockScreenSmartHome",
                settingsStorage.getBoolean("key_lock_screen_smart_home_switch", true) ? "1" : "0");
            // The alarm-clock state is read here but sent last, after the call-assistant values.
            String alarmClockState =
                settingsStorage.getBoolean("key_lock_screen_alarm_clock_switch", true) ? "1" : "0";
            BasePlatformStorageInterface.Kv secureStorage = AppManager.BaseStorage.SECURE_KV;
            ReportUtils.reportCustom(66202, "aiCallState",
                String.valueOf(secureStorage.getInt("call_assistant_switch", 0)));
            ReportUtils.reportCustom(66202, "aiCallAntiMiss",
                secureStorage.getBoolean("prevent_miss_call", false) ? "1" : "0");
            ReportUtils.reportCustom(66202, "aiCallAntiSpam",
                secureStorage.getBoolean("prevent_harass_call", false) ? "1" : "0");
            ReportUtils.reportCustom(66202, "aiCallAntiDisturb",
                secureStorage.getBoolean("not_disturb_call", false) ? "1" : "0");
            ReportUtils.reportCustom(66202, "aiCallMic",
                settingsStorage.getBoolean("key_call_assistant_setting_audio_mic", false) ? "1" : "0");
            ReportUtils.reportCustom(66202, "aiCallVoiceOutput",
                settingsStorage.getBoolean("key_call_assistant_setting_audio_speaker", false) ? "1" : "0");
            int experienceSwitchState = settingsStorage.getInt("call_assistant_experience_switch", 0);
            // Any non-zero stored value, such as 2, reports 1.
            String responseState =  experienceSwitchState == 0 ? "0" : "1";
            ReportUtils.reportCustom(66202, "callAssistantExperiencePlan",
                responseState);
            ReportUtils.reportCustom(66202, "lockScreenAlarmClock", alarmClockState);
            // The free wake-up state, 0, 1 or 2, is sent only when the manufacturer check passes.
            if (PropertyUtil.isHonorManufacturer()) {
                ReportUtils.reportCustom(66202,
                    "hn_freewakeup_enabled", String.valueOf(getFreeWakeupState()));
            }
        }

        // A null or empty chip switch map still sends one custom value of 0 under the fallback
        // key. Otherwise each entry is reported through reportSwitchItem.
        Map<String, String> mSwitchStateMap = ChipsJumpUtils.getSwitchStateMap();
        if (mSwitchStateMap == null || mSwitchStateMap.size() == 0) {
            ReportUtils.reportCustom(66202, "deepseek", "0");
            return;
        }
        mSwitchStateMap.forEach(AssistantReportUtils::reportSwitchItem);
    }

    public static void addVoiceSettings(Map<String, String> reserved) {
        int wakeEnabled = AppManager.BaseStorage.SECURE_KV.getInt("hw_soundtrigger_enabled", 0);
        BasePlatformStorageInterface.Kv normalStorage = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY;
        String userDefinedTrigger = normalStorage.getString("oneshot_user_defined_trigger_word");
        // voiceState is 0 when wake-up is disabled, 1 when it is enabled without a user-defined
        // trigger word, and 2 when one is stored. For example, a stored value of 1 with an empty
        // trigger word gives 1.
        reserved.put("voiceState", wakeEnabled == 0 ? "0" : (TextUtils.isEmpty(userDefinedTrigger) ? "1" : "2"));
        // The system property, which defaults to 1, is used both when there is no app context and
        // when the oneshot preferences hold no sensitivity.
        int defaultSensitivity = SystemPropertiesEx.getInt("ro.config.default_sensitivity", 1);
        reserved.put("wakeupSensitivity", String.valueOf(Optional.ofNullable(AppConfig.getAppContext())
            .map(AssistantReportUtils::getOneshotPreferences)
            .map(preferences -> getSensitivity(defaultSensitivity, preferences))
            .orElse(defaultSensitivity)));
        reserved.put("volume", String.valueOf(VolumeUtil.getStreamVolume(BaseSoundConstant.STREAM_TTS)));
        // A current tone colour outside the preset list is reported as "10". The colour is read
        // twice: once for the check and once for the value.
        reserved.put("tone", ToneUtils.presetToneColors.contains(
            ToneUtils.getCurrentToneColor("1")) ?
            String.valueOf(ToneUtils.getCurrentToneColor("1")) : "10");
        reserved.put("speechAccent", normalStorage
            .getString("speechAccent", "mandarin"));
        reserved.put("ttsInCall",
            normalStorage.getString("incoming_call_voice_broadcast_switch", "0"));
        // memorySwitch is always added. The six item keys are added only after the memory query
        // has found at least one item, so an empty set leaves them out rather than reporting 0.
        reserved.put("memorySwitch", memoryEnabled ? "1" : "0");
        if (memoryTypes.isEmpty()) {
            return;
        }
        reserved.put("memoryNickName", memoryTypes.contains(MemoryType.NICKNAME) ? "1" : "0");
        reserved.put("memoryBirthDay", memoryTypes.contains(MemoryType.BIRTHDAY) ? "1" : "0");
        reserved.put("memoryHomeAddr", memoryTypes.contains(MemoryType.HOME_ADDRESS) ? "1" : "0");
        reserved.put("memoryOfficeAddr", memoryTypes.contains(MemoryType.COMPANY_ADDRESS) ? "1" : "0");
        reserved.put("memoryCar", memoryTypes.contains(MemoryType.CAR_NUMBER) ? "1" : "0");
        reserved.put("memoryCarPark", memoryTypes.contains(MemoryType.PARKING_LOCATION) ? "1" : "0");
    }

    public static void addPermissionStates(Map<String, String> reserved) {
        // Each group entry is cast to a String array. The group names here match those accepted by
        // reportPermissionAction, and each resulting state is reported in its string form.
        HashMap permissionGroups = PermissionUtil.PERMISSION_GROUPS;
        reserved.put("permissionStorage",
                String.valueOf(PermissionUtil.getPermissionState((String[]) permissionGroups.get(
                        "storage"))));
        reserved.put("permissionPhone",
                String.valueOf(PermissionUtil.getPermissionState((String[]) permissionGroups.get(
                        "phone"))));
        reserved.put("permissionLocation",
                String.valueOf(PermissionUtil.getPermissionState((String[]) permissionGroups.get(
                        "location"))));
        reserved.put("permissionMic",
                String.valueOf(PermissionUtil.getPermissionState((String[]) permissionGroups.get(
                        "microphone"))));
        reserved.put("permissionContact", String.valueOf(PermissionUtil.getPermissionState(
                (String[]) permissionGroups.get("contacts"))));
        reserved.put("permissionMessage",
                String.valueOf(PermissionUtil.getPermissionState((String[]) permissionGroups.get(
                        "messaging"))));
        reserved.put("permissionRecord",
                String.valueOf(PermissionUtil.getPermissionState((String[]) permissionGroups.get(
                        "callLogs"))));
    }

    /**
     * Derives the sub type from the mapped startType: "0" gives "1", "1" gives "2" and "2" gives
     * "3". Every other value, including "-1" and "3", gives "4".
     */
    public static String getStartSubType() {
        String startSubType;
        switch (startType) {
            case "0":
                startSubType = "1";
                break;
            case "1":
                startSubType = "2";
                break;
            case "2":
                startSubType = "3";
                break;
            default:
                startSubType = "4";
                break;
        }
        return startSubType;
    }

    /**
     * The capability check comes first: an empty capability string returns 2 even when the stored
     * flag is 1. Otherwise only a stored value of exactly 1 returns 1, and any other value returns
     * 0.
     */
    public static int getFreeWakeupState() {
        // 2代表不支持
        String freeWakeupVersion = AudioSystemEx.getParameters("audio_capability#freewakeup_version");
        boolean isFreewakeupNoSupport = ""
            .equals(freeWakeupVersion);
        int freeWakeupEnabled = AppManager.BaseStorage.SECURE_KV.getInt("hn_freewakeup_enabled", 0);
        if (isFreewakeupNoSupport) {
            return 2;
        } else if (freeWakeupEnabled == 1) {
            return 1;
        } else {
            return 0;
        }
    }

    public static void reportSwitchItem(String switchName, String switchState) {
        // Everything from the first asterisk onward is dropped, so "name*2" is reported as "name".
        // The state is 1 only for exactly "on".
        int index = switchName.indexOf("*");
        if (index > -1) {
            switchName = switchName.substring(0, index);
        }
        // One known switch label is renamed to the same key used for the empty-map fallback in
        // addFeatureSwitches.
        ReportUtils.reportCustom(66202, TextUtils.equals(switchName, "深度思考开关")
                ? "deepseek" : switchName, TextUtils.equals(switchState, "on") ? "1" : "0");
    }

    /**
     * The private "oneshot" preferences hold the wake-up sensitivity that getSensitivity reads.
     */
    public static SharedPreferences getOneshotPreferences(Context context) {
        return context.getSharedPreferences("oneshot", Context.MODE_PRIVATE);
    }

    public static Integer getSensitivity(int defaultSensitivity, SharedPreferences preferences) {
        return preferences.getInt("sensitivity_key", defaultSensitivity);
    }

    /**
     * Always writes title, position, reportSession, contentId, operateCmdKey, colType, ts and
     * operateActivity, even when their values are null. The remaining fields are written only when
     * non-empty, so they never overwrite an earlier entry with a blank value.
     */
    public static void fillClickShowFields(Map<String, String> reportMap,
        CommonClickAndShowReportBean commonClickAndShowReportBean) {
        reportMap.put("title", commonClickAndShowReportBean.getTitle());
        reportMap.put("position", commonClickAndShowReportBean.getPosition());
        // The bean's session holds an app name. It is turned into that app's fragment session, or
        // the default session when none was started for it.
        reportMap.put("reportSession",
            FusionReportUtils.getFragmentSession(commonClickAndShowReportBean.getReportSession()));
        reportMap.put("contentId", commonClickAndShowReportBean.getContentId());
        reportMap.put("operateCmdKey", commonClickAndShowReportBean.getOperateCmdKey());
        reportMap.put("colType", commonClickAndShowReportBean.getColType());
        reportMap.put("ts", String.valueOf(System.currentTimeMillis()));
        reportMap.put("operateActivity", commonClickAndShowReportBean.getOperateActivity());
        if (!TextUtils.isEmpty(commonClickAndShowReportBean.getSubPosition())) {
            reportMap.put("subPosition", commonClickAndShowReportBean.getSubPosition());
        }
        if (!TextUtils.isEmpty(commonClickAndShowReportBean.getSrc())) {
            reportMap.put("src", commonClickAndShowReportBean.getSrc());
        }
        if (!TextUtils.isEmpty(commonClickAndShowReportBean.getType())) {
            reportMap.put("type", commonClickAndShowReportBean.getType());
        }
        if (!TextUtils.isEmpty(commonClickAndShowReportBean.getShowType())) {
            reportMap.put("showType", commonClickAndShowReportBean.getShowType());
        }
        if (!TextUtils.isEmpty(commonClickAndShowReportBean.getMotion())) {
            // A non-empty bean motion replaces a motion the caller put in first, such as the "2"
            // set by reportMotionClick.
            reportMap.put("motion", commonClickAndShowReportBean.getMotion());
        }
        if (!TextUtils.isEmpty(commonClickAndShowReportBean.getContent())) {
            reportMap.put("content", commonClickAndShowReportBean.getContent());
        }
        if (!TextUtils.isEmpty(commonClickAndShowReportBean.getTag())) {
            reportMap.put("tag", commonClickAndShowReportBean.getTag());
        }
        if (!TextUtils.isEmpty(commonClickAndShowReportBean.getClickInfo())) {
            reportMap.put("clickInfo", commonClickAndShowReportBean.getClickInfo());
        }
    }

    /**
     * 上报助手的结束事件
     *
     */
    public static void reportEndEvent() {
        // endType is sent as both endType and endSubType, then reset to "-1". A second call
        // without a new conversion therefore reports "-1".
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("endType", endType);
        reportMap.put("endSubType", endType);
        reportMap.put("state", "3");
        ReportUtils.reportWithMap(66237, reportMap);
        endType = "-1";
    }

    /**
     * 上报助手的开始事件
     *
     * @param pkgName 上报包名
     */
    public static void reportStartEvent(String pkgName, String lockState, String screenState, String conDevice,
                                        String blName) {
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("startType", startType);
        // startSubType is derived before startType is reset below, so it reflects the converted
        // value.
        reportMap.put("startSubType", getStartSubType());
        reportMap.put("source", source);
        reportMap.put("pkg", pkgName);
        reportMap.put("deviceType", IaUtils.getDeviceTypeName());
        reportMap.put("lock_state", lockState);
        reportMap.put("screen_state", screenState);
        reportMap.put("con_device", conDevice);
        reportMap.put("blName", blName);
        ReportUtils.reportWithMap(66236, reportMap);
        // Reset after sending, so the next start report does not reuse this start's type or
        // source.
        startType = "-1";
        source = "";

        // Starts the memory query after each start report, so memoryEnabled and memoryTypes are
        // ready for a later switch status report.
        queryMemoryState();
    }

    /**
     * 点击、界面展示事件
     *
     * @param clickReportData 上传的点击相关数据
     */
    public static void reportClick(ClickReportData clickReportData) {
        // Attaches the click id last created by createClickId, or "" if none exists, which links
        // this report to the most recent motion click.
        clickReportData.setClickId(FusionReportUtils.getClickId());
        ReportUtils.reportWithText(66257, GsonUtils.toJson(clickReportData));
    }

    /**
     * 点击事件上报，motion 为 2，并生成新的clickId
     *
     */
    public static void reportMotionClick(CommonClickAndShowReportBean
        commonClickAndShowReportBean) {
        Map<String, String> reportMap = new HashMap<>();
        // motion is put first so that fillClickShowFields can replace it when the bean carries its
        // own motion. A new click id is created afterwards and stored for later reportClick calls.
        reportMap.put("motion", "2");
        fillClickShowFields(reportMap, commonClickAndShowReportBean);
        reportMap.put("clickId", FusionReportUtils.createClickId());
        ReportUtils.reportWithMap(66242, reportMap);
    }

    /**
     * 展示事件上报
     *
     */
    public static void reportShowEvent(CommonClickAndShowReportBean
        commonClickAndShowReportBean) {
        HashMap<String, String> reportMap = new HashMap<>();
        fillClickShowFields(reportMap, commonClickAndShowReportBean);
        ReportUtils.reportWithMap(66243, reportMap);
    }

    /**
     * 上报 Fusion 启动事件
     */
    public static void reportFusionStart() {
        Map<String, String> map = new HashMap<>();
        // The start type comes from the memory cache, or "12" when none is stored. Scene and time
        // go out as custom values before the map report.
        String fusionType = MemoryCache.get("fusionStartType", "12");
        map.put("type", fusionType);
        ReportUtils.reportCustom(66138, "scene", "5");
        ReportUtils.reportCustom(66138, "time", String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportWithMap(66138, map);
    }

    /**
     * 上报结果点击的clickId
     *
     * @param clickId String
     */
    public static void reportClickResult(String clickId) {
        // An empty click id is not reported.
        if (TextUtils.isEmpty(clickId)) {
            return;
        }
        // 上报目标ClickId
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("clickId", clickId);
        ReportUtils.reportWithMap(66235, reportMap);
    }

    /**
     * 上报Fusion Fragment / Activity 启动
     *
     * @param currentApp String
     */
    public static void reportFragmentStart(String currentApp) {
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("name", currentApp);
        reportMap.put("startType", "1");
        reportMap.put("reportSession", FusionReportUtils.getFragmentSession(currentApp));
        reportMap.put("time", String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportWithMap(66240, reportMap);
    }

    /**
     * 页面浏览上报
     *
     * @param pageName 页面名称
     * @param startTime 开始时间
     * @param operatePage 操作页面
     * @param ref 来源
     */
    public static void reportPageDuration(String pageName, long startTime, String operatePage, String ref) {
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("name", pageName);
        reportMap.put("reportSession", FusionReportUtils.getFragmentSession(pageName));
        reportMap.put("startTime", String.valueOf(startTime));
        // endTime is the current time, so the page duration runs from the caller's startTime to
        // this call.
        reportMap.put("endTime", String.valueOf(System.currentTimeMillis()));
        reportMap.put("operatePage", operatePage);
        reportMap.put("ref", ref);
        ReportUtils.reportWithMap(
            66189, reportMap);
    }

    /**
     * 上报Fusion Fragment / Activity 结束
     *
     * @param currentApp String
     */
    public static void reportFragmentEnd(String currentApp, String endType) {
        // The endType parameter shadows the static field, so this fragment end report leaves the
        // assistant's pending endType untouched.
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("name", currentApp);
        reportMap.put("endType", endType);
        reportMap.put("reportSession", FusionReportUtils.getFragmentSession(currentApp));
        reportMap.put("time", String.valueOf(System.currentTimeMillis()));
        ReportUtils.reportWithMap(66241, reportMap);
    }

    /**
     * 权限操作上报
     *
     * @param currentApp String
     * @param action String
     * @param type String
     * @param authResult String
     */
    public static void reportPermissionAction(String currentApp, String action, String type, String authResult) {
        if(TextUtils.isEmpty(type)) {
            return;
        }
        // Type names map to the same keys used by addPermissionStates. An unlisted type leaves the
        // key empty and is still reported.
        String key = "";
        switch(type) {
            case "storage": key = "permissionStorage";break;
            case "messaging": key = "permissionMessage";break;
            case "contacts": key = "permissionContact";break;
            case "callLogs": key = "permissionRecord";break;
            case "phone": key = "permissionPhone";break;
            case "microphone": key = "permissionMic";break;
            case "location": key = "permissionLocation";break;
        }
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("reportSession", currentApp);
        reportMap.put("action", action);
        reportMap.put("item", key);
        reportMap.put("state", authResult);
        ReportUtils.reportWithMap(66194, reportMap);
    }
}

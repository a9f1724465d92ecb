/*
 * Static helpers used across the phone assistant for device traits, stored feature switches,
 * screen geometry, click throttling, call gates and small platform actions. Most values come from
 * the key-value stores under AppManager.BaseStorage, system properties, settings providers,
 * package meta data or services built by VoiceRouter. Some results are cached: romVersionName and
 * userUuid in static fields, and others as VoiceSession integers where -1 means not yet queried.
 * init fills the static caches, and the boot checks (preCheckVoiceCall, migrateBroadcastSwitch,
 * resetCaptionState) rewrite stored switches the device can no longer serve. Three click throttles
 * keep separate state and must not be mixed: per key, per last tag, and the synchronized per-tag
 * map.
 */
package com.huawei.vassistant.phonebase.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.UserManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.android.os.VibratorEx;
import com.huawei.android.provider.DeviceConfigEx;
import com.huawei.android.provider.SettingsEx;
import com.huawei.android.util.NoExtAPIException;
import com.huawei.cust.HwCfgFilePolicy;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.hiassistant.platform.base.bean.ui.DisplayCardPayload;
import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaEvent;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.CompatUtils;
import com.huawei.vassistant.base.util.DeviceUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.TelephoneUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.hicall.HiCallService;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.commonservice.util.rom.SysPropUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.bean.common.IpModeUiInfo;
import com.huawei.vassistant.phonebase.bean.common.RefQaModeBean;
import com.huawei.vassistant.phonebase.realmachinetest.RealMachineTestUtil;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.VoiceDialog;
import com.huawei.vassistant.phonebase.storage.VoiceSession;
import com.huawei.vassistant.service.api.child.ChildService;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class IaUtils {
    /**
     * Read once when the class loads; isTabletDevice looks for the exact value "tablet", and the
     * fallback "default" when the property is absent never matches it.
     */
    public static final String DEVICE_CHARACTERISTICS = SystemPropertiesEx.get("ro.build.characteristics", "default");
    private static final String TAG = "IaUtils";

    /**
     * Used only inside the synchronized isFastClick, keyed by tag. Its values are elapsed-realtime
     * stamps, so changes to the wall clock do not affect them.
     */
    private static final Map<String, Long> LAST_CLICK_TIMES = new HashMap<>();

    /**
     * Check codes of incoming numbers for which shouldShowVoiceCallHint always returns false.
     * Arrays.asList gives a fixed-size list, so add or remove would throw.
     */
    public static final List<String> EXCLUDED_CODES = Arrays.asList("120", "119", "110", "122");

    /**
     * Empty until getUserUuid reads a stored id. A generated id is not written here, so it is only
     * picked up from storage on a later call.
     */
    public static String userUuid = "";
    /**
     * Evaluated once during class initialisation; a change to the property takes effect only after
     * a process restart.
     */
    public static final boolean IS_HONOR_DEVICE = readHonorProperty();

    /**
     * Wall-clock stamps per key for isRapidClickByKey. This is a plain HashMap with no locking,
     * separate from LAST_CLICK_TIMES.
     */
    public static HashMap<String, Long> lastClickTimes = new HashMap<>();
    /**
     * Null or empty means not computed yet; getRomVersionName fills it on first use and returns it
     * from then on.
     */
    public static String romVersionName;

    /**
     * One stamp and one tag shared by every caller of isRapidClickByTag, isRapidClick and
     * isRapidClickWithin.
     */
    public static long lastClickTime = 0;
    public static String lastClickTag;

    /**
     * Whether the app runs as a system (privileged) app: only then may it report to HiView and take
     * the HMS broadcasts guarded by signatureOrSystem.
     */
    public static boolean isPrivilegedBuild() {
        Context context = AppConfig.getAppContext();
        return PackageUtil.isSystemApp(context, context.getPackageName());
    }

    /**
     * Bootstrap warm-up on a background thread: reads the user id and the ROM version name once, so
     * their caches are filled before the UI asks for them.
     */
    public static void init() {
        // Each call fills its static cache and the returned values are dropped. getUserUuid may
        // generate an id and, once privacy is agreed, persist it.
        getUserUuid();
        getRomVersionName();
    }

    public static boolean isCallAssistantActive() {
        // Any nonzero stored value counts as active. A missing key reads as 0, so it is off.
        int callAssistantState = AppManager.BaseStorage.SECURE_KV.getInt("call_assistant_switch", 0);
        VaLog.d(TAG, "callAssistantState:{}", callAssistantState);
        return 0 != callAssistantState;
    }

    public static boolean isDriveModeOn() {
        return AppManager.BaseStorage.SECURE_KV.getBoolean("drivemode_state", false);
    }

    public static boolean isHonorDevice() {
        return IS_HONOR_DEVICE;
    }

    public static boolean isTabletDevice() {
        return "tablet".equals(DEVICE_CHARACTERISTICS);
    }

    /**
     * No setting in the tree enables respond sounds on the system stream: off, so they take the
     * music or TTS sound manager.
     */
    public static boolean isSystemStreamEnabled() {
        return false;
    }

    public static boolean isLargeScreenDevice() {
        // A foldable counts as large-screen in both folded and unfolded states only if
        // PhoneScreenUtil reports display mode 7 at the time of the call.
        return isTabletDevice() || isFoldScreenDevice();
    }

    public static boolean isLockScreenVoiceSkillOn() {
        // The lock-screen switches below default to true, so a missing preference means the
        // feature is allowed.
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean("key_lock_screen_voice_skill_switch", true);
    }

    public static boolean isLockScreenNavigationOn() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean("key_lock_screen_navigation_switch", true);
    }

    public static boolean isLockScreenSmartHomeOn() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean("key_lock_screen_smart_home_switch", true);
    }

    public static boolean isLockScreenDialCallOn() {
        BasePlatformStorageInterface.Kv appShareKvPrimary = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY;
        String callSwitchValue = appShareKvPrimary.getString("lock_screen_dial_call_switch");
        // An empty legacy value means it was never set or was already moved. The boolean
        // preference then answers, defaulting to true.
        if (TextUtils.isEmpty(callSwitchValue)) {
            return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean("key_lock_screen_call_switch", true);
        }
        // Move the legacy string switch into the boolean preference and clear the old value
        boolean isLockScreenDialCallOn = String.valueOf(1).
            equals(callSwitchValue);
        // Clearing the legacy string before saving the boolean makes every later call take the
        // early branch, so the move happens once.
        appShareKvPrimary.set("lock_screen_dial_call_switch", "");
        AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("key_lock_screen_call_switch", isLockScreenDialCallOn);
        return isLockScreenDialCallOn;
    }

    public static boolean isLockScreenDialCallSwitchOn() {
        // This reads a different store (APP_SHARE_KV_PRIMARY) from isLockScreenDialCallOn, under
        // the legacy key, with true as the default.
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getBooleanAndSet("lock_screen_dial_call_switch", true);
    }

    public static boolean isLockScreenAlarmClockOn() {
        return AppManager.BaseStorage.APP_SHARE_PREFS_KV.getBoolean("key_lock_screen_alarm_clock_switch", true);
    }

    public static boolean isSmartCallOn() {
        String smartCallState = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getString("smart_call_switch");
        // Only the exact string "1" means on. A missing value or any other string is off.
        return String.valueOf(1).equals(smartCallState);
    }

    public static boolean isIncomingCallVoiceControlOn() {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getBoolean("incoming_call_voice_control_switch", false);
    }

    public static void migrateBroadcastSwitch() {
        VaLog.d(TAG, "checkBroadcastSwitch");
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY;
        // A flag of 0 means the check has not run. It is set to 1 only inside the supported
        // branch, so an unsupported device repeats the check on every call.
        if (kv.getInt("IS_CHECK_BROADCAST_VALUE", 0) == 0) {
            if (isMeetMultiDeviceIncomingCallBroadcastEnable()) {
                VaLog.d(TAG, "meetMultiDeviceIncomingCallBroadcastEnable");
                // Only a stored "1" is rewritten to "3". Any other value, including the default
                // "0", is left as it is.
                if (TextUtils.equals(kv.getString("incoming_call_voice_broadcast_switch", "0"),
                    "1")) {
                    VaLog.d(TAG, "need update broadcastValue");
                    kv.set("incoming_call_voice_broadcast_switch", "3");
                }
                kv.set("IS_CHECK_BROADCAST_VALUE", 1);
            }
        }
    }

    public static boolean isMeetMultiDeviceIncomingCallBroadcastEnable() {
        // Capability comes from the telecom package's meta data. No meta data means unsupported
        // and false.
        Optional<Bundle> metaData = PackageUtil.getAppMetaData("com.android.server.telecom");
        if (!metaData.isPresent()) {
            VaLog.d(TAG, "meta data is null");
            return false;
        }
        // The two literals join into one meta-data key; Bundle.getBoolean gives false when the key
        // is absent.
        boolean broadcastEnable = metaData.get().getBoolean("huaweiassistant_comingcall_TTS_multi" +
            "type");
        VaLog.d(TAG, "isMeetMultiDeviceIncomingCallBroadcastEnable:{}", broadcastEnable);
        return broadcastEnable;
    }

    public static boolean isIncomingCallVoiceBroadcastOn() {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getBoolean("incoming_call_voice_broadcast_switch", false);
    }

    public static void resetIncomingCallVoiceControl() {
        BasePlatformStorageInterface.Kv appShareKvPrimary = AppManager.BaseStorage.APP_SHARE_KV_PRIMARY;
        // Only a stored value of exactly 1 is examined. Any other value is left untouched.
        int inCallVoiceCtlState = appShareKvPrimary.getInt("incoming_call_voice_control_switch", 0);
        if (inCallVoiceCtlState != 1) {
            return;
        }
        // The switch is turned off when the device lacks incoming-call control or the app lacks
        // the permissions canAnswerCalls checks, so it cannot stay on with nothing to serve it.
        if (!PhoneUtil.isSupportIncomingCallControl() || !canAnswerCalls()) {
            VaLog.d(TAG, "not support voice call control reset value");
            appShareKvPrimary.set("incoming_call_voice_control_switch", 0);
        }
    }

    public static void resetCallAssistantSwitch() {
        Context appContext = AppConfig.getAppContext();
        ComponentName callAssistantComponentName = new ComponentName(appContext,
            "com.huawei.vassistant.callassistant.service.CallAssistantService");
        // Without a PackageManager the component state cannot be read, so the stored switch is
        // kept as it is.
        if (appContext.getPackageManager() == null) {
            return;
        }
        int serviceState = appContext.getPackageManager().getComponentEnabledSetting(callAssistantComponentName);
        VaLog.d(TAG, "serviceState:{}", serviceState);
        // The stored switch is cleared when the service component is in any state other than
        // explicitly enabled. That includes COMPONENT_ENABLED_STATE_DEFAULT, so a component never
        // toggled also clears it.
        if (IaUtils.isCallAssistantActive() && serviceState != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
            AppManager.BaseStorage.SECURE_KV.set("call_assistant_switch", 0);
        }
    }

    /**
     * Boot check of the call switches: each is cleared where the device can no longer serve it.
     */
    public static void preCheckVoiceCall() {
        // The two resets read and write different keys and stores, so their order does not matter.
        resetIncomingCallVoiceControl();
        resetCallAssistantSwitch();
    }

    public static boolean isNeedIncomingCallBroadcast() {
        // The in-memory flag defaults to false when nobody has set it in this process.
        return MemoryCache.get("isNeedIncomingCallBroadCast", Boolean.FALSE).booleanValue();
    }

    public static boolean shouldShowVoiceCallHint(String incomingNumberCheckCode) {
        // For example, check code "110" is in EXCLUDED_CODES, so the result is false whatever the
        // switches say.
        boolean isVoiceCallSwitchEnabled = IaUtils.isIncomingCallVoiceControlOn() && PhoneUtil.isSupportIncomingCallControl()
            && !IaUtils.isExcludedCode(incomingNumberCheckCode);
        // The hint also requires that the ROM is not at least EMUI SDK 25 and that no headset is
        // connected; all five conditions must hold.
        boolean isVoiceCallSwitchEmui10 = !RomVersionUtil.isEmuiSdkAtLeast25()
            && isVoiceCallSwitchEnabled && !IaUtils.isHeadsetConnected();
        return isVoiceCallSwitchEmui10;
    }

    public static boolean isExcludedCode(String code) {
        return EXCLUDED_CODES.contains(code);
    }

    public static boolean isHeadsetConnected() {
        // If the service is missing or not an AudioManager, the Optional is empty and the method
        // reports no headset.
        AudioManager audioManager = ClassUtil.castNonNullToOptional(
            AppConfig.getAppContext().getSystemService(Context.AUDIO_SERVICE), AudioManager.class)
            .orElse(null);
        if (audioManager == null) {
            return false;
        }
        boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        if (isWiredHeadsetOn) {
            VaLog.debug(TAG, "Wired headset is on");
        }
        boolean isBluetoothHeadsetOn;
        try {
            isBluetoothHeadsetOn = BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(
                BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            VaLog.error(TAG, "getProfileConnectionState SecurityException");
            isBluetoothHeadsetOn = false;
        }
        boolean isConnected = isWiredHeadsetOn;
        // Connected means a wired headset, A2DP audio routing, or a connected Bluetooth headset
        // profile; any one is enough.
        if (audioManager.isBluetoothA2dpOn() || isBluetoothHeadsetOn) {
            VaLog.debug(TAG, "Bluetooth headset is on");
            isConnected = true;
        }
        VaLog.d(TAG, "isConnected? {}", isConnected);
        return isConnected;
    }

    public static boolean isStorageFull() {
        // The threshold in MB. Example: block size 4096 with 2000 free blocks gives 8,192,000
        // bytes, below 10,485,760, so full.
        final long miniExtralDataSize = 10L;
        File machineDir = Environment.getExternalStorageDirectory();
        try {
            StatFs machineDirStatFs = new StatFs(machineDir.getPath());
            long blockSize = machineDirStatFs.getBlockSizeLong();
            long dataAvailable = machineDirStatFs.getAvailableBlocksLong();
            long availableSize = dataAvailable * blockSize;
            VaLog.d(TAG, "Current data storage available size: {}", availableSize);
            // Full when less than 10 MB remain
            return availableSize < miniExtralDataSize * 1024 * 1024;
        } catch (IllegalArgumentException e) {
            // StatFs rejects paths it cannot stat with IllegalArgumentException; storage then
            // counts as not full, so callers go on.
            VaLog.i(TAG, "isStorageFull : IllegalArgumentException");
        }
        return false;
    }

    public static boolean isScreenInteractive() {
        Object powerManagerObj = AppConfig.getAppContext().getSystemService(Context.POWER_SERVICE);
        // A missing or unexpected service is treated as a non-interactive screen.
        if (powerManagerObj instanceof PowerManager) {
            return ((PowerManager) powerManagerObj).isInteractive();
        }
        return false;
    }

    public static String getDeviceTypeName() {
        if (IaUtils.isTabletDevice()) {
            return "pad";
        } else {
            return "phone";
        }
    }

    public static void resetCaptionState() {
        BasePlatformStorageInterface.Kv secureKv = AppManager.BaseStorage.SECURE_KV;
        int state = secureKv.getInt("com.huawei.vassistant.caption.state", 0);
        // A nonzero stored caption state with no running caption is stale, for example after a
        // crash, and is reset to 0. Otherwise the state is left alone.
        if (state != 0 && !VoiceSession.isCaptionRunning()) {
            secureKv.set("com.huawei.vassistant.caption.state", 0);
        }
    }

    public static String getTrsAddress2(@NonNull Context context) {
        // In real-machine test mode the SIT address from GRS is used, falling back to the test
        // domain when GRS returns nothing.
        if (RealMachineTestUtil.isInRealMachineMode()) {
            String devTrsAddress = getTrsAddress(context, true);
            if (TextUtils.isEmpty(devTrsAddress)) {
                devTrsAddress = RealMachineTestUtil.getDomainUrl();
            }
            VaLog.debug(TAG, "[trs feature]get devTrsAddress: {}", devTrsAddress);
            return devTrsAddress;
        }
        String propTrsUrl = SystemPropertiesEx.get("prop_trs_url", "");
        // The system-property override is honoured only when debug logging is enabled. Otherwise
        // the production GRS address is used.
        if (!TextUtils.equals(propTrsUrl, "") && VaLog.isDebugEnabled()) {
            VaLog.debug(TAG, "[trs feature]get trs from prop success: {}", propTrsUrl);
            return propTrsUrl;
        }
        String trsAddressFromAssets = getTrsAddress(context, false);
        VaLog.debug(TAG, "[trs feature]get trs from assert config: {}", trsAddressFromAssets);
        return trsAddressFromAssets;
    }

    public static String getRealMachineDomainName(@NonNull Context context, boolean isSit) {
        // The host of the TRS address; RealMachineTestUtil.getDomainUrl puts the scheme back.
        String host = Uri.parse(getTrsAddress(context, isSit)).getHost();
        // Uri.getHost is null for an empty or host-less address; callers get "" instead.
        return host == null ? "" : host;
    }

    public static String getTrsAddress(@NonNull Context context, boolean isSit) {
        // GRS is asked for the given environment and for this device's type ("pad" or "phone"); a
        // null reply becomes "".
        String trsAddress = GrsHelper.getInstance().getTrsAddress(context, isSit, getDeviceTypeName());
        return trsAddress == null ? "" : trsAddress;
    }

    public static String getRomVersionName() {
        // Cached after the first computation. The three branches are tried in order: HarmonyOS,
        // then isHonorManufacturer with a fixed name, then the EMUI version.
        if (!TextUtils.isEmpty(romVersionName)) {
            return romVersionName;
        }
        if (SysPropUtil.isHarmonyOs()) {
            romVersionName = "HarmonyOS_" + PropertyUtil.PLATFORM_VERSION;
        } else if (PropertyUtil.isHonorManufacturer()) {
            romVersionName = "EmotionUI_11.0.1";
        } else {
            romVersionName = RomVersionUtil.getEmuiVersion();
        }
        return romVersionName;
    }

    public static boolean isMeetimePriorityOn() {
        return AppManager.BaseStorage.APP_SHARE_KV_PRIMARY.getBoolean("meetime_priority_switch", false);
    }

    public static Intent buildFeedbackIntent(String cardDialogId, boolean isNeedJumpMainPage) {
        // The explicit class and package pin the intent to this app's feedback activity.
        Intent intent = new Intent();
        intent.setClassName(AppConfig.getAppContext(),
            "com.huawei.vassistant.platform.ui.feedback.activity.FeedbackDialogActivity");
        intent.setPackage("com.huawei.vassistant");
        // NEW_TASK is needed because callers start this from the application context, not an
        // Activity. CLEAR_TOP reuses an existing instance and drops activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("cardDialogId", cardDialogId);
        intent.putExtra("isNeedJumpMainPage", isNeedJumpMainPage);
        return intent;
    }

    public static void startFeedbackDialog(String cardDialogId) {
        Intent intent = buildFeedbackIntent(cardDialogId, false);
        // Going through startActivitySafely also posts EXIT_HALF_SCREEN to the voice UI when the
        // start succeeds.
        IaUtils.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public static boolean isChildModeAvailable() {
        // All three must hold. The result is false while child mode is already on.
        return !PropertyUtil.isHonorManufacturer() && RomVersionUtil.isEmuiSdkAtLeast25()
            && !VoiceRouter.createService(ChildService.class).isChildMode();
    }

    public static void startFeedbackDialogWithJump(String cardDialogId, boolean isJumpMainPage) {
        Intent intent = buildFeedbackIntent(cardDialogId, isJumpMainPage);
        startActivitySafely(AppConfig.getAppContext(), intent);
    }

    public static boolean isDebugBuild() {
        return AppUtil.isChineseRegion();
    }

    public static boolean isRapidClickByKey(int intervalMs, String keyId) {
        // Example with intervalMs 500: accepted at 1000, click at 1300 is rapid and the stored
        // time stays 1000, click at 1600 is accepted and stored.
        long curClickTime = System.currentTimeMillis();
        Long lastClickTime = lastClickTimes.getOrDefault(keyId, 0L);
        VaLog.debug(TAG, "curClickTime : {} lastClickTime:{}", curClickTime, lastClickTime);
        // The absolute difference also treats a clock set back by less than the interval as rapid.
        // Rapid clicks do not update the stamp.
        if (Math.abs(curClickTime - lastClickTime.longValue()) < intervalMs) {
            return true;
        }
        lastClickTimes.put(keyId, curClickTime);
        return false;
    }

    public static boolean isRapidClickByTag(int intervalMs, String tag) {
        long curClickTime = System.currentTimeMillis();
        VaLog.debug(TAG, "curClickTime : {} lastClickTime:{}", curClickTime, lastClickTime);
        // Rapid only when both the time window and the tag match the last accepted click. A click
        // with another tag is accepted, so alternating tags are never throttled.
        if ((Math.abs(curClickTime - lastClickTime) < intervalMs) && TextUtils.equals(lastClickTag, tag)) {
            return true;
        }
        // State is updated only for accepted clicks, so the window counts from the last accepted
        // click.
        lastClickTime = curClickTime;
        lastClickTag = tag;
        return false;
    }

    /**
     * The merged chat page (touch stops the scroll to the last card, no pull-to-refresh of the
     * history): no product in the tree turns it on, so off.
     */
    public static boolean isMergeMode() {
        return false;
    }

    /**
     * Square (unrounded) image corners: no product in the tree asks for them, so off.
     */
    public static boolean isSquareCornerMode() {
        return false;
    }

    /**
     * Product variants no build in the tree sets (an ad-free "DD" version, the super-font
     * permission layout, row-by-row list refresh, pre-recording switched off): off.
     */
    public static boolean isDdVersion() {
        return false;
    }

    public static boolean isSuperFontLayoutSupported() {
        return false;
    }

    public static boolean isPartialRefreshEnabled() {
        return false;
    }

    public static boolean isPreRecordDisabled() {
        return false;
    }

    public static boolean isEvaluateCardDisabled() {
        return false;
    }

    public static boolean isFixedTopViewLayout() {
        return false;
    }

    public static boolean isFoldScreenDevice() {
        // Display mode 7 is the same value isPhoneScreenLayout excludes.
        return PhoneScreenUtil.getDisplayMode() == 7;
    }

    public static boolean isCallAssistantAvailable() {
        return checkCallAssistantAvailable();
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public static boolean checkCallAssistantAvailable() {
        // The gates run in order, and the first decisive one returns. Devices that can neither
        // call nor text are rejected before anything else.
        if (TelephoneUtil.isNotVoiceNorSmsCapable()) {
            VaLog.i(TAG, "is wifi only device");
            return false;
        }
        // Known devices and this hardware name skip the tablet, version, meta-data and audio
        // checks.
        if (SysPropUtil.isKnownDevice() || TextUtils.equals(DeviceUtil.HARDWARE, "baltimore")) {
            return true;
        }
        if (isTabletDevice()) {
            VaLog.i(TAG, "is tablet device");
            return false;
        }
        if (!RomVersionUtil.isHarmonyOsAtLeast31()) {
            VaLog.d(TAG, "is not support callassistant device");
            return false;
        }
        Optional<Bundle> incallMetaOptional = PackageUtil.getAppMetaData("com.android.incallui");
        Optional<Bundle> contactMetaOptional = PackageUtil.getAppMetaData(PackageNameConst.CONTACTS_PACKAGE);
        // Both the in-call UI and contacts packages must expose meta data. Missing either one
        // means unavailable.
        if (!incallMetaOptional.isPresent() || !contactMetaOptional.isPresent()) {
            return false;
        }
        AudioManager audioManager = AppConfig.getAppContext().getSystemService(AudioManager.class);
        if (audioManager == null) {
            VaLog.error(TAG, "AudioManager is NULL");
            return false;
        }
        // Bundle.getBoolean gives false for an absent key, so a package without the flag disables
        // the feature.
        boolean isTelephonecallSupportCallAssistant = incallMetaOptional.get()
            .getBoolean("vassistant_call");
        boolean isContactSupportCallAssistant = contactMetaOptional.get()
            .getBoolean("vassistant_call");
        // The audio HAL must answer exactly "1" to the "vassistant_call" parameter query.
        boolean isAudioSupport = TextUtils
            .equals(audioManager.getParameters("vassistant_call"), "1");
        VaLog.d(TAG, "isTelephoneSupportCallAssistant:{}",
            isTelephonecallSupportCallAssistant + " isContactSupportCallAssistant:" +
                isContactSupportCallAssistant + " isAudioSupport:" + isAudioSupport);
        if (isTelephonecallSupportCallAssistant && isContactSupportCallAssistant && isAudioSupport) {
            return true;
        }
        return false;
    }

    public static int dpToPx(Context context, final float dp) {
        // A null context, resources or metrics gives a scale of 0 and a result of 0. Example: 16
        // dp at density 2.75 rounds to 44 px.
        Resources resources = context == null ? null : context.getResources();
        DisplayMetrics metrics = resources != null ? resources.getDisplayMetrics() : null;
        float scale = metrics != null ? metrics.density : 0.0f;
        return scale == 0.0f ? 0 : Math.round(dp * scale);
    }

    public static int spToPx(Context context, final float sp) {
        // scaledDensity includes the user's font scale. Example: 14 sp at 3.3 is 46.2, which
        // rounds to 46 px. Missing metrics give 0.
        Resources resources = context == null ? null : context.getResources();
        DisplayMetrics metrics = resources != null ? resources.getDisplayMetrics() : null;
        float scale = metrics != null ? metrics.scaledDensity : 0.0f;
        return scale == 0.0f ? 0 : Math.round(sp * scale);
    }

    public static boolean startActivitySafely(@NonNull Context context, @NonNull Intent intent) {
        try {
            // Only ActivityNotFoundException is caught. The half-screen UI is told to exit only
            // after the start succeeded.
            context.startActivity(intent);
            VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
            return true;
        } catch (ActivityNotFoundException exception) {
            VaLog.error(TAG, "activity is not found");
            return false;
        }
    }

    public static boolean isHiAiSwitchOn() {
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        // A null resolver is treated as the switch being off.
        if (contentResolver == null) {
            VaLog.error(TAG, "isHiAiSwitchOn contentResolver is null");
            return false;
        }
        return Settings.Global.getInt(contentResolver, "smartlearning_enabled", 0) == 1;
    }

    public static boolean isHiCarRunning() {
        // The setting alone is not enough; the HiCar process must also be running, which covers a
        // stale setting left after that process died.
        return Settings.Global.getInt(AppConfig.getAppContext().getContentResolver(), "hicar_running_status", 0) == 1
            && ProcessUtil.isProcessRunning("com.huawei.hicar");
    }

    public static boolean isLandscapeLargeScreen() {
        return (isTabletDevice() || isFoldScreenDevice()) && isLandscape();
    }

    public static int getFloatWindowSize() {
        // Real size includes system bars. The window starts at the shorter side, so it does not
        // depend on rotation.
        Point realSize = getRealScreenSize();
        int landWidth = realSize.x;
        int landHeight = realSize.y;
        int windowWidth = landWidth >= landHeight ? landHeight : landWidth;
        // The portrait-aspect-ratio check comes first, so a tablet in that ratio range also gets
        // the fixed width.
        if (IaUtils.isPortraitAspectRatio()) {
            // Fixed width for screens within the portrait aspect ratio range
            windowWidth = 1136;
        } else if (IaUtils.isTabletDevice()) {
            // Tablets get half the longer side. Example: 2560x1600 gives 1280.
            int width = realSize.x >= realSize.y ? realSize.x : realSize.y;
            windowWidth = (int) (width * 0.5f);
        }
        return windowWidth;
    }

    public static boolean isFastClick() {
        // Both short overloads use TAG as the key, so they share one timestamp with each other.
        return isFastClick(400L, TAG);
    }

    public static boolean isFastClick(long duration) {
        return isFastClick(duration, TAG);
    }

    /**
     * A click within duration ms of the last click of the same tag is fast; every click is recorded.
     */
    public static synchronized boolean isFastClick(long duration, String tag) {
        long now = SystemClock.elapsedRealtime();
        // put records the new time even for a fast click, so the window slides. Example with
        // duration 400: clicks at 0, 300 and 600 make the second and third fast. The very first
        // click for a tag is never fast.
        Long lastClickTime = LAST_CLICK_TIMES.put(tag, now);
        return lastClickTime != null && now - lastClickTime < duration;
    }

    public static boolean isLandscape() {
        return isLandscapeOf(AppConfig.getAppContext());
    }

    public static boolean isLandscapeOf(Context context) {
        // A null context falls back to the application context.
        Context baseContext = (context == null) ? AppConfig.getAppContext() : context;
        return baseContext.getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait() {
        return AppConfig.getAppContext().getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Off the phone layout (tablets, unfolded screens) the navigation bar stays at the bottom, so no
     * side padding is made for it.
     */
    public static boolean isNavigationBarHeightIgnored() {
        return !isPhoneScreenLayout();
    }

    /**
     * The system setting "navigationbar_is_min" is 1 while the user has hidden the bar.
     */
    public static boolean isNavigationBarHidden() {
        return Settings.Global.getInt(AppConfig.getAppContext().getContentResolver(), "navigationbar_is_min", 0) == 1;
    }

    /**
     * A phone turned to 270 degrees (seascape) shows the navigation bar on its left.
     */
    public static boolean isNavigationBarOnLeft() {
        WindowManager windowManager = AppConfig.getAppContext().getSystemService(WindowManager.class);
        // A missing WindowManager is treated as the bar not being on the left.
        return windowManager != null
            && windowManager.getDefaultDisplay().getRotation() == android.view.Surface.ROTATION_270;
    }

    public static boolean isPhoneScreenLayout() {
        // This is the complement of isNavigationBarHeightIgnored. Tablets, the portrait
        // aspect-ratio range and display mode 7 all leave the phone layout.
        return !isTabletDevice() && !isPortraitAspectRatio() && PhoneScreenUtil.getDisplayMode()
            != 7;
    }

    public static boolean isDarkTheme2(Context context) {
        return VoiceRouter.createService(EmuiService.class).isDarkTheme(context);
    }

    public static void setWebViewDarkMode(@NonNull Context context, @NonNull WebSettings settings) {
        // WebSettings.setForceDark exists from API 29. On older releases the web view keeps its
        // default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (isDarkTheme2(context)) {
                VaLog.d(TAG, "force dark on");
                settings.setForceDark(WebSettings.FORCE_DARK_ON);
            } else {
                VaLog.d(TAG, "force dark off");
                settings.setForceDark(WebSettings.FORCE_DARK_OFF);
            }
        } else {
            VaLog.i(TAG, "does not support dark mode");
        }
    }

    public static boolean isRtlLayout() {
        // Direction comes from the default locale, not from a view's resolved configuration.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isSongVipGuideSupported(String packageName) {
        // Only the music app can support the guide. Every other package returns false with no
        // lookup.
        if (!TextUtils.equals(packageName, PackageNameConst.HUAWEI_MUSIC_PACKAGE_NAME)) {
            return false;
        }

        // -1 means the support state has not been cached yet
        if (VoiceSession.getIntValue("com.huawei.music.supportSongVipGuide")
            == -1) {
            Optional<Bundle> metaDataOptional = PackageUtil.getAppMetaData(PackageNameConst.HUAWEI_MUSIC_PACKAGE_NAME);
            // Missing meta data returns false without caching, so the lookup is retried on the
            // next call.
            if (!metaDataOptional.isPresent()) {
                VaLog.d(TAG, "meta data is null");
                return false;
            }

            Bundle metaDataBundle = metaDataOptional.get();
            boolean supported = metaDataBundle.getInt("com.huawei.music.supportSongVipGuide", 0) == 1
                && TextUtils.equals(packageName, PackageNameConst.HUAWEI_MUSIC_PACKAGE_NAME);
            VoiceSession.setIntValue("com.huawei.music.supportSongVipGuide",
                supported ? 1 : 0);
        }

        return VoiceSession.getIntValue("com.huawei.music.supportSongVipGuide") != 0;
    }

    public static boolean isVoiceDialogInState() {
        // True only while VoiceDialog's start mode equals 11.
        return VoiceDialog.getStartMode() == 11;
    }

    public static boolean isOfflineProcess() {
        return TextUtils.equals(AppConfig.getVersionName(), "com.huawei.vassistant:offline");
    }

    public static boolean isRapidClick() {
        // Uses 400 ms and the "default" tag, sharing the single tag-based state with other
        // isRapidClickByTag callers.
        return isRapidClickWithin(400);
    }

    public static boolean isRapidClickWithin(int intervalMs) {
        return isRapidClickByTag(intervalMs, "default");
    }

    public static boolean hasIpModeName() {
        // An absent cache entry yields an empty IpModeUiInfo, whose empty name means no IP mode.
        return !TextUtils.isEmpty(MemoryCache.get("IP_MODE_INFO", new IpModeUiInfo()).getModeName());
    }

    public static void reportIpModeInfo() {
        // Nothing is reported unless an IP mode name is cached.
        if (!IaUtils.hasIpModeName()) {
            return;
        }
        Map<String, String> map = new ArrayMap<>();
        // The session id defaults to "" when no IP-mode session was recorded.
        map.put("reportSession", (String)
            MemoryCache.get("IN_IP_MODE_SESSIONID", ""));
        map.put("name", MemoryCache.get("IP_MODE_INFO", new IpModeUiInfo()).getModeName());
        ReportUtils.reportWithMap(66239, map);
    }

    public static void waitForNoBlock(@NonNull Supplier<Boolean> condition, long waitInterval, int maxRetry,
        Consumer<Boolean> callback) {
        VaLog.d(TAG, "start waitForNoBlock waitInterval: {} maxRetry: {}", waitInterval, maxRetry);
        // The first check runs on the caller's thread. Retries run on the main handler, so the
        // callback may fire on either thread, exactly once, with TRUE or FALSE.
        if (condition.get().booleanValue()) {
            VaLog.d(TAG, "condition is true, run task");
            callback.accept(Boolean.TRUE);
            return;
        }
        // maxRetry counts all checks. Example: 3 gives checks now, after one interval and after
        // two, then FALSE. A value of 1 or less gives a single check.
        int remainingRetry = maxRetry - 1;
        if (remainingRetry <= 0) {
            callback.accept(Boolean.FALSE);
            return;
        }
        AppExecutors.getMainHandler().postDelayed(
            () -> waitForNoBlock(condition, waitInterval, remainingRetry, callback), waitInterval);
    }

    public static boolean waitForCondition(@NonNull Supplier<Boolean> condition, long waitInterval, int maxRetry) {
        // A null from the first call returns false. Later calls to the supplier are assumed
        // non-null.
        if (condition.get() == null) {
            return false;
        }
        if (condition.get().booleanValue()) {
            VaLog.d(TAG, "no need wait, return");
            return true;
        }
        // Blocks the calling thread. Example: interval 100 and maxRetry 3 sleep up to 300 ms over
        // four checks in all before returning false.
        for (int retryCount = 1; retryCount <= maxRetry; retryCount++) {
            SystemClock.sleep(waitInterval);
            if (condition.get().booleanValue()) {
                VaLog.d(TAG, "total retry count: {}", retryCount);
                return true;
            }
        }
        VaLog.d(TAG, "check failed after max retry count");
        return false;
    }

    public static boolean shouldRequestApproximateLocation() {
        // If the platform does not offer the approximate-location permission in a usable form, the
        // method answers true without looking at the manifest.
        if (!IaUtils.isApproximateLocationPermissionValid()) {
            return true;
        }
        Context context = AppConfig.getAppContext();
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return true;
        }
        String[] requested = packageInfo.requestedPermissions;
        if (requested == null) {
            return true;
        }
        // findAny yields the permission string or null, and isEmpty(null) is true. So the result
        // is true when the manifest does not request the permission.
        if (TextUtils.isEmpty(Arrays.stream(requested)
            .filter(permission -> isApproximateLocationPermission(permission))
            .findAny()
            .orElse(null))) {
            return true;
        }
        // With the permission requested and valid, the result depends only on whether it has been
        // granted yet.
        return context.checkSelfPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION")
            != PackageManager.PERMISSION_GRANTED;
    }

    public static int parseIntOrDefault(String intStr, int defaultValue) {
        // Null or "" gives the default. "12" gives 12. "1x" or an out-of-range "99999999999"
        // throws NumberFormatException and also gives the default.
        if (TextUtils.isEmpty(intStr)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            VaLog.error(TAG, "parseInt NumberFormatException");
        }
        return defaultValue;
    }

    public static boolean isFeatureSupported(String action, String funcName) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(funcName)) {
            return false;
        }
        // Example: action "a" and funcName "b" cache under "a_b" in VoiceSession.
        String featureKey = action + "_" + funcName;
        // -1 means the feature has not been queried yet
        if (VoiceSession.getIntValue(featureKey) == -1) {
            Intent intent = new Intent();
            intent.putExtra("featureNames", new String[]{funcName});
            Bundle bundle = AppManager.SDK.checkFeature(action, intent);
            int isSupport = 0;
            // A null reply is cached as 0, so a failed query is not retried while that
            // VoiceSession value lasts.
            if (bundle != null) {
                // A missing or non-boolean entry for funcName reads as false.
                isSupport = SecureIntentUtil.safeGetBooleanWithDefault(bundle, funcName, false) ?
                    1 : 0;
                VaLog.d(TAG, "{}:{}", funcName, isSupport == 1);
            }
            VoiceSession.setIntValue(featureKey, isSupport);
            return isSupport != 0;
        }

        return VoiceSession.getIntValue(featureKey) != 0;
    }

    public static boolean handleRefQaStatusChange(int refQaMode, boolean isAodExit) {
        // Only mode 1 does any work. Mode 0 and every other value return false.
        switch (refQaMode) {
            case 0:
            default:
                break;
            case 1:
                BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY;
                long lastRefQaModeLeaveTime = kv.getLong("refQaModeLeaveTime", 0L);
                // A leave time of 0 means the mode was never left, so nothing is done.
                if (lastRefQaModeLeaveTime == 0L) {
                    return false;
                }
                final long leaveDuration = System.currentTimeMillis() - lastRefQaModeLeaveTime;
                // The timeout is in seconds, 600 by default, and is compared in milliseconds.
                // Example: left 5 minutes ago against 600,000 ms is still within it and returns
                // isAodExit.
                final int summaryModeExitTimeout = kv.getInt("SUMMARY_MODE_EXIT_TIMEOUT", 600);
                VaLog.d(TAG, "handleRefQaStatusChangeUi leaveTime {} ,leaveDur {} ,summaryTime {} ",
                    lastRefQaModeLeaveTime, leaveDuration, summaryModeExitTimeout);
                if (leaveDuration < summaryModeExitTimeout * 1000L) {
                    return isAodExit;
                }
                // Past the timeout the mode is reset to 0. The app is told only when the exit
                // comes from AOD, and the return value flips to !isAodExit.
                if (isAodExit) {
                    VaMessageBus.post(PhoneUnitName.XIAO_YI_APP, new VaMessage(PhoneEvent.REF_QA_MODE,
                        new RefQaModeBean(0)));
                }
                VoiceSession.setRefQaMode(0);
                return !isAodExit;
        }
        return false;
    }

    public static void startVibrate(int timeMs) {
        VaLog.d(TAG, "startVibrate begin");
        // The platform haptic effect is tried first. timeMs is used only by the fallback one-shot
        // vibration.
        if (!startHwVibrate()) {
            VaLog.i(TAG, "start hw Vibrate error");
            Object vibratorObj = AppConfig.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibratorObj instanceof Vibrator) {
                Vibrator vibrator = (Vibrator) vibratorObj;
                try {
                    vibrator.vibrate(VibrationEffect.createOneShot(timeMs, VibrationEffect.DEFAULT_AMPLITUDE));
                } catch (SecurityException e) {
                    VaLog.error(TAG, "start vibrate permission error");
                }
            }
        }
    }

    public static boolean startHwVibrate() {
        // A device without the vendor extension API throws NoExtAPIException; the fallback then
        // vibrates instead.
        VibratorEx vibratorEx = new VibratorEx();
        boolean isStarted = false;
        try {
            if (vibratorEx.isSupportHwVibrator("haptic.virtual_button.press")) {
                vibratorEx.setHwVibrator("haptic.virtual_button.press");
                isStarted = true;
            }
        } catch (NoExtAPIException e) {
            VaLog.error(TAG, "the hwvibrator interface is not support");
        }
        return isStarted;
    }

    public static int getScreenWidth() {
        // Display.getSize gives the app area and can leave out system decorations. A missing
        // WindowManager gives 0.
        return ClassUtil.castNonNullToOptional(
            AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE),
            WindowManager.class).map(windowManager -> getDisplayWidth(windowManager)).orElse(0);
    }

    public static int getScreenHeight() {
        Object windowManagerObj = AppConfig.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        // Same source as getScreenWidth: app area height, 0 without a WindowManager.
        if (windowManagerObj instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) windowManagerObj;
            Display display = windowManager.getDefaultDisplay();
            Point outSize = new Point();
            display.getSize(outSize);
            return outSize.y;
        }
        return 0;
    }

    public static Integer getDisplayWidth(WindowManager manager) {
        // The caller must pass a non-null manager. The result is boxed so it fits the Optional.map
        // in getScreenWidth.
        Display display = manager.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        return outSize.x;
    }

    public static int getDisplayHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        Point realSize = new Point();
        WindowManager windowManager = (WindowManager) AppConfig.getAppContext()
            .getSystemService(Context.WINDOW_SERVICE);
        Display disp = windowManager.getDefaultDisplay();
        // Real metrics include the system bars.
        disp.getRealMetrics(metrics);
        disp.getRealSize(realSize);
        int heightPixels = metrics.heightPixels;
        int widthPixels = metrics.widthPixels;
        // Phones get the longer side: a landscape 2340x1080 returns 2340. Tablets always get
        // heightPixels: a landscape 2560x1600 returns 1600.
        if (IaUtils.isTabletDevice() || heightPixels >= widthPixels) {
            return heightPixels;
        }
        return widthPixels;
    }

    public static boolean isPortraitAspectRatio() {
        Point size = getRealScreenSize();
        // When no WindowManager filled the size, 0f/0 is NaN and both comparisons fail, so the
        // result is false.
        float ratio = (float) size.x / size.y;
        // Both bounds are inclusive and come from the product configuration.
        return ratio >= VoiceRouter.createService(ProductService.class)
            .getAspectRatioPortrait()
            && ratio <= VoiceRouter.createService(ProductService.class)
            .getAspectRatioLandscape();
    }

    /**
     * The screen height a landscape layout gets: the shorter side of the real screen, system bars
     * included.
     */
    public static int getLandscapeScreenHeight() {
        Point realSize = getRealScreenSize();
        return Math.min(realSize.x, realSize.y);
    }

    public static Point getRealScreenSize() {
        Context context = AppConfig.getAppContext();
        Object windowServiceObj = context.getSystemService(Context.WINDOW_SERVICE);
        final Point realSize = new Point();
        // The point stays at (0, 0) if the window service is not a WindowManager.
        ClassUtil.castNonNullToOptional(windowServiceObj, WindowManager.class)
            .ifPresent(windowManager -> fillRealSize(realSize, windowManager));
        return realSize;
    }

    public static boolean isEngineResourceExists(int mode) {
        boolean result = false;
        String path = getAsrResourcePath(mode);
        // Modes without a resource directory give "" and therefore false.
        if (!TextUtils.isEmpty(path)) {
            result = new File(path).exists();
        }
        return result;
    }

    public static int getRecognitionMode() {
        return isLandscape() ? 4 : 5;
    }

    public static boolean isPackageInstalledStrict(String pkgName) {
        return PackageUtil.isPackageAvailable(pkgName, true);
    }

    public static boolean isHiAiInstalled() {
        return isPackageInstalled("com.huawei.hiai");
    }

    public static String getStringResourceByName(Context context, String aString) {
        if (context == null) {
            return "";
        }
        try {
            Resources res = context.getResources();
            String packageName = AppConfig.getAppContext().getPackageName();
            // getIdentifier returns 0 when no string has that name. getString(0) then throws
            // NotFoundException and the method returns "".
            int resId = res.getIdentifier(aString, "string", packageName);
            return AppConfig.getAppContext().getString(resId);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static boolean isPackageInstalled(String packageName) {
        return PackageUtil.isPackageAvailable(packageName, false);
    }

    public static void fillRealSize(Point realSize, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        // getRealSize includes system bars, unlike Display.getSize.
        display.getRealSize(realSize);
    }

    public static void clearCookies() {
        CookieManager manager = CookieManager.getInstance();
        // A null callback means nothing is told when the asynchronous removal finishes.
        manager.removeAllCookies(null);
    }

    public static boolean readHonorProperty() {
        // Only the exact text "true" marks the device. An absent or other value does not.
        return "true".equals(SystemPropertiesEx.get("ro.config.hw_vassistant_honor"));
    }

    public static String getUdid() {
        return VoiceRouter.createService(EmuiService.class).getUdidCompatible();
    }

    public static String getUserUuid() {
        // The static cache is tried first, then stored storage, then a fresh random id.
        if (!TextUtils.isEmpty(userUuid)) {
            return userUuid;
        }
        BasePlatformStorageInterface.Kv appShareKvSecondary = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY;
        userUuid = appShareKvSecondary.getString("app_privacy_uuid");
        if (!TextUtils.isEmpty(userUuid)) {
            return userUuid;
        }
        VaLog.d(TAG, "The userId can not get from setting, generate and save again");
        String generatedUuid = UUID.randomUUID().toString();
        // Before privacy is agreed the id is neither stored nor cached. Each call then returns a
        // new random UUID until agreement.
        if (PrivacyHelper.isPrivacyAgreed()) {
            AppConfig.setProcessName(generatedUuid);
            appShareKvSecondary.set("app_privacy_uuid", generatedUuid);
        }
        return generatedUuid;
    }

    public static String getAsrResourcePath(int mode) {
        VaLog.d(TAG, "getHuaweiASRResourceFile(). The mode:{}", mode);
        // Mode 2 maps to the quick-call model directory and mode 4 to the wake-up directory. All
        // other modes have no resource path.
        switch (mode) {
            case 2:
                return VassistantConfig.QUICKCALL_MODEL_DIR;
            case 4:
                return VassistantConfig.WAKEUP_DIR;
            default:
                return "";

        }
    }

    public static int getEngineType2() {
        int type;
        // Returns 3 when the mode-4 resource exists, otherwise 0.
        if (isHuaweiEngineSupported(4)) {
            VaLog.d(TAG, "getEngineType(). ENGINE_TYPE_HUAWEI");
            type = 3;
        } else {
            VaLog.d(TAG, "getEngineType(). ENGINE_TYPE_NUANCE");
            type = 0;
        }
        return type;
    }

    public static boolean isHuaweiEngineSupported(int mode) {
        VaLog.d(TAG, "isSupportHuaweiEngine(). The mode:{}", mode);
        boolean resourceFileExist = isEngineResourceExists(mode);
        VaLog.d(TAG, "resourceFileExist:{}", resourceFileExist);
        if (mode == 4) {
            return resourceFileExist;
        }
        // Mode 2 is supported whether or not its file exists. Every other mode depends on the
        // file.
        if (mode == 2) {
            return true;
        }
        return resourceFileExist;
    }

    public static ArrayList<String> getCfgPolicyPaths(String subPath) {
        ArrayList<String> paths = new ArrayList<>();
        for (String policyDir : HwCfgFilePolicy.getCfgPolicyDir(1)) {
            String currentFilePath = "";
            try {
                // If the canonical path fails, currentFilePath stays "". The entries then become
                // subPath and "/data/hw_init" + subPath.
                currentFilePath = new File(policyDir).getCanonicalPath();
            } catch (IOException e) {
                VaLog.error(TAG, "Exception: {}", e.getClass());
            }
            // Example: a policy dir whose canonical path is /x with subPath "/asr" adds "/x/asr"
            // and "/data/hw_init/x/asr". List order is search priority.
            paths.add(currentFilePath + subPath);
            paths.add("/data/hw_init" + currentFilePath + subPath);
        }
        // The system root directory is the last place searched.
        paths.add(Environment.getRootDirectory() + subPath);
        return paths;
    }

    public static String findAsrResourcePath(String subPath, boolean returnParent) {
        ArrayList<String> pathList = getCfgPolicyPaths("/asr");
        // The first existing candidate wins. With returnParent the "/asr" directory is returned
        // instead of the full file path, and "" means none exists.
        for (int i = 0, size = pathList.size(); i < size; i++) {
            File file = new File(pathList.get(i) + subPath);
            if (file.exists()) {
                if (returnParent) {
                    return pathList.get(i);
                }
                return pathList.get(i) + subPath;
            }
        }
        return "";
    }

    public static void invokeLoggingMethod(Method method) {
        try {
            // Calls a static method with the application context. Only the two reflection
            // exceptions are caught.
            method.invoke(null, AppConfig.getAppContext());
        } catch (IllegalAccessException e) {
            VaLog.i(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.i(TAG, "InvocationTargetException");
        }
    }

    public static void startBetaLogging() {
        // map yields an Optional of an Optional. The outer one is empty when the class is absent
        // and the inner one when the method is absent, and either makes this a no-op.
        CompatUtils.classForName("com.huawei.betalog.BetaController")
            .map(IaUtils::findStartLoggingMethod)
            .ifPresent(IaUtils::invokeStartLogging);
    }

    public static void stopBetaLogging() {
        CompatUtils.classForName("com.huawei.betalog.BetaController")
            .map(IaUtils::findStopLoggingMethod)
            .ifPresent(IaUtils::invokeStopLogging);
    }

    public static Optional<Method> findStartLoggingMethod(Class<?> controllerClass) {
        return CompatUtils.findPublicMethod(controllerClass, "startLogging", Context.class);
    }

    public static void invokeStartLogging(Optional<Method> startLoggingMethodOptional) {
        startLoggingMethodOptional.ifPresent(IaUtils::invokeLoggingMethod);
    }

    public static Optional<Method> findStopLoggingMethod(Class<?> controllerClass) {
        return CompatUtils.findPublicMethod(controllerClass, "stopLogging", Context.class);
    }

    public static void invokeStopLogging(Optional<Method> stopLoggingMethodOptional) {
        stopLoggingMethodOptional.ifPresent(IaUtils::invokeLoggingMethod);
    }

    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // toIntExact throws ArithmeticException when the long version code does not fit an
            // int; the method then returns 0, as it does for a null context.
            return Math.toIntExact(packageInfo.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.error(TAG, "getVersionCode");
        } catch (ArithmeticException e) {
            VaLog.error(TAG, "ArithmeticException");
        } catch (RuntimeException e) {
            VaLog.error(TAG, "RuntimeException");
        }
        return 0;
    }

    /**
     * Voice call control runs for a dialled number under the same gate CallControlManager applies.
     */
    public static boolean isCallControlSupported(String phoneNumber) {
        return !TextUtils.isEmpty(phoneNumber) && PhoneUtil.isSupportIncomingCallControl() && canAnswerCalls();
    }

    public static boolean canAnswerCalls() {
        VaLog.d(TAG, "checkAnswerCallPermissions");
        // Before Android Q only CALL_PHONE is checked. From Q on both ANSWER_PHONE_CALLS and
        // READ_PHONE_STATE must be granted.
        if (!PackageUtil.isAndroidQOrLater()) {
            VaLog.d(TAG, "not EmuiQ, check CALL_PHONE.");
            int callPhonePermission = AppConfig.getAppContext().checkSelfPermission(android.Manifest.permission.CALL_PHONE);
            return callPhonePermission == PackageManager.PERMISSION_GRANTED;
        }
        int answerCallPermission = AppConfig.getAppContext().checkSelfPermission("android.permission.ANSWER_PHONE_CALLS");
        int phoneReadStatePermission = AppConfig.getAppContext().checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
        return answerCallPermission == PackageManager.PERMISSION_GRANTED && phoneReadStatePermission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isApproximateLocationPermission(String value) {
        return TextUtils.equals(value, "com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
    }

    public static boolean isApproximateLocationPermissionValid() {
        // Outside the Chinese region the device-config flag decides, defaulting to true. A
        // platform lacking DeviceConfigEx counts as invalid.
        if (!AppUtil.isChineseRegion()) {
            try {
                return DeviceConfigEx.getBoolean("privacy", "location_accuracy_enabled", true);
            } catch (NoSuchMethodError | NoClassDefFoundError e) {
                VaLog.error(TAG, "DeviceConfigEx error");
                return false;
            }
        }
        boolean hwCustValidConfig =
            SystemPropertiesEx.getBoolean("hw_mc.framework.approximately_location_devices_allow", true);
        PermissionInfo permissionInfo;
        try {
            permissionInfo = AppConfig.getAppContext().getPackageManager().getPermissionInfo(
                "com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Valid only when the permission is declared by the "androidhwext" package at dangerous
        // protection and the system property allows it.
        boolean packageValid =
            "androidhwext".equals(permissionInfo.packageName)
                && permissionInfo.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
        return hwCustValidConfig && packageValid;
    }

    public static boolean isOwnerOrSystemUser() {
        // This branch asks UserManager; a missing service counts as not the system user. The other
        // branch compares the current user id with the owner's id.
        if (PropertyUtil.isHonorManufacturer()) {
            Context context = AppConfig.getAppContext();
            Object userObj = context.getSystemService(Context.USER_SERVICE);
            UserManager userManager;
            if (userObj instanceof UserManager) {
                userManager = (UserManager) userObj;
            } else {
                userManager = null;
            }
            return userManager != null && userManager.isSystemUser();
        }
        return ActivityManagerEx.getCurrentUser() == UserHandleEx.getIdentifier(UserHandleEx.OWNER);
    }

    public static void syncHicallState() {
        // An unsupported HiCall forces both flags to "0". Otherwise support is "1" and the enable
        // flag mirrors the service.
        if (!VoiceRouter.createService(HiCallService.class).isSupportHicall()) {
            AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("isSupportHicall",
                "0");
            AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("isHicallEnable",
                "0");
        } else {
            AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("isSupportHicall",
                "1");
            AppManager.BaseStorage.APP_SHARE_PREFS_KV.set("isHicallEnable",
                VoiceRouter.createService(HiCallService.class).isHicallEnable() ?
                    "1" : "0");
        }
    }

    public static boolean isScreenReaderEnabled() {
        // The value is read for the current foreground user; only 1 counts as enabled.
        int isOpen = SettingsEx.Secure.getIntForUser(AppConfig.getAppContext().getContentResolver(),
            "accessibility_screenreader_enabled", 0, ActivityManagerEx.getCurrentUser());
        return isOpen == 1;
    }

    public static void interruptAccessibilityFeedback() {
        // The spoken feedback is interrupted only when the screen-reader setting is on and
        // accessibility is enabled.
        if (IaUtils.isScreenReaderEnabled()) {
            Object accessibilityManagerObj =
                AppConfig.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            if (accessibilityManagerObj instanceof AccessibilityManager) {
                AccessibilityManager accessibilityManager = (AccessibilityManager) accessibilityManagerObj;
                if (accessibilityManager.isEnabled()) {
                    accessibilityManager.interrupt();
                }
            }
        }
    }

    public static void removeViewFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();
        // A null view or a parent that is not a ViewGroup is left as it is.
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
    }

    public static void sendHandFreeBroadcast() {
        Intent intent = new Intent();
        // The action, extra key and permission all come from ProductService, and the state extra
        // is 1.
        intent.setAction(VoiceRouter.createService(ProductService.class).getHandFreeBroadcastAction());
        intent.putExtra(VoiceRouter.createService(ProductService.class).getHandFreeBroadcastState(),
            1);
        // Delivery is limited to the telecom package and to receivers holding the permission
        // passed to sendBroadcast.
        intent.setPackage("com.android.server.telecom");
        AppConfig.getAppContext().sendBroadcast(intent,
            VoiceRouter.createService(ProductService.class).getHandFreeBroadcastPermission());
    }

    public static void sendRobotMsgCard(String text, boolean cardForbidHistory) {
        UiConversationCard cardInfo = new UiConversationCard();
        cardInfo.setTemplateName("RobotMsgCard");
        UiConversationCard.TemplateData templateData = new UiConversationCard.TemplateData();
        templateData.setText(text);
        // The card is marked as not correctable.
        templateData.setCorrectable(false);
        cardInfo.setTemplateData(templateData);
        // The history-forbid attribute is added only when asked for; otherwise the card has no
        // template attributes.
        if (cardForbidHistory) {
            UiConversationCard.TemplateAttrs templateAttrs = new UiConversationCard.TemplateAttrs();
            Map<String, String> fields = new ArrayMap<>();
            fields.put("cardForbidHistory", String.valueOf(true));
            templateAttrs.setFields(fields);
            cardInfo.setTemplateAttrs(templateAttrs);
        }
        DisplayCardPayload content = new DisplayCardPayload();
        content.setCard(cardInfo);
        // The same display message goes to both the voice UI and the app unit.
        VaMessageBus.postToAll(Arrays.asList(PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP),
            new VaMessage(VaEvent.CARD_DISPLAY, content));
    }

    /**
     * A brand wake word offered when the user word is empty: the gate stands nowhere in the tree, so off.
     */
    public static boolean isSupportBrandTriggerWord() {
        return false;
    }
}

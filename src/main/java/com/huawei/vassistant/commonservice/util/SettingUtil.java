/*
 * Reads device state for setting queries: stream volume and screen brightness as percentages,
 * airplane mode, whether each of two SIM slots is present and enabled, and values stored inside a
 * Setting's slots. A static initializer fills the stream-name map, loads the brightness range by
 * reflection and sets isDsdsCombination from a system property. These fields, the cached
 * telephonyManager and the four SIM flags are shared mutable static state. SIM checks run from
 * isFirstSimEnabled or isSecondSimEnabled through updateSimState into isSimCardPresent,
 * isSimEnabled and getSimStateForSlot. Brightness runs from getCurrentBrightnessPercent into
 * convertBrightnessToPercent, which falls back to convertBrightnessDefault and its loaded range.
 */
package com.huawei.vassistant.commonservice.util;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.HwTelephonyManager;
import android.telephony.ServiceState;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.SystemUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VolumeUtil;
import com.huawei.vassistant.commonservice.bean.setting.Setting;
import com.huawei.vassistant.commonservice.bean.setting.Slot;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置界面的工具类.
 *
 */
public class SettingUtil {
    private static final String TAG = "SettingUtil";
    /**
     * Slot name and JSON key that getVolumePercent uses to read which stream a setting refers to.
     */
    private static final String TYPE = "type";
    private static final String NORMAL_VALUE = "normalValue";

    // 最大亮度
    public static int maxBrightness;

    // 最小亮度
    public static int minBrightness;

    /**
     * Maps stream names found in a setting's "type" slot to AudioManager stream constants. It is
     * filled once in the static block.
     */
    public static final Map<String, Integer> streamTypeMap = new ArrayMap<>();

    /**
     * True when the dsds_mode property marks two SIM slots; then SIM states are read per slot
     * instead of as one device-wide state.
     */
    public static boolean isDsdsCombination = false;
    /**
     * These four flags hold the results of the latest updateSimState calls. Each call rewrites
     * only its own slot's flags, except that airplane mode clears both enabled flags.
     */
    public static boolean isSimCard1Present = false;
    public static boolean isSimCard2Present = false;
    public static boolean isSimCard1Enabled = false;
    public static boolean isSimCard2Enabled = false;
    /**
     * Filled lazily by initTelephonyManager and left null if the service lookup does not yield a
     * TelephonyManager.
     */
    public static TelephonyManager telephonyManager = null;

    static {
        streamTypeMap.put("Media", AudioManager.STREAM_MUSIC);
        streamTypeMap.put("Ringtone", AudioManager.STREAM_RING);
        streamTypeMap.put("Alarms", AudioManager.STREAM_ALARM);
        streamTypeMap.put("Calls", AudioManager.STREAM_VOICE_CALL);
        // Uses AudioManager.STREAM_TTS when that field can be read reflectively, otherwise
        // STREAM_SYSTEM.
        streamTypeMap.put("Hivoice", getTtsStreamType());
        streamTypeMap.put("Navigate", getNavigateStreamType());
        // Needs AppConfig's application context to be ready at class-load time, since the power
        // service is fetched here.
        initBrightnessRange();

        // Both "cdma_gsm" and "umts_gsm" count as dual-SIM; any other value, or no value, leaves
        // the flag false.
        if (TextUtils.equals(SystemUtil.getSystemProp("ro.config.dsds_mode"), "cdma_gsm")) {
            VaLog.d(TAG, "Inside CDMA GSM combination");
            isDsdsCombination = true;
        } else if (TextUtils.equals(SystemUtil.getSystemProp("ro.config.dsds_mode"), "umts_gsm")) {
            VaLog.d(TAG, "Inside GSM GSM combination");
            isDsdsCombination = true;
        } else {
            isDsdsCombination = false;
        }
    }

    public static int getNavigateStreamType() {
        // Asks the framework which volume stream controls audio with navigation-guidance usage,
        // rather than hard-coding a stream.
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE).build();
        return attributes.getVolumeControlStream();
    }

    public static int getTtsStreamType() {
        try {
            Field field = AudioManager.class.getDeclaredField("STREAM_TTS");
            // Passing null reads the field as a static value; a missing field lands in the catch
            // and STREAM_SYSTEM is used.
            return (int) field.get(null);
        } catch (IllegalAccessException | NoSuchFieldException exception) {
            VaLog.i(TAG, "get STREAM_TTS fail, use system default");
            return AudioManager.STREAM_SYSTEM;
        }
    }

    public static void initBrightnessRange() {
        // Limits are loaded only when the power service is a PowerManager; otherwise maxBrightness
        // and minBrightness stay 0.
        ClassUtil.castNonNullToOptional(
            AppConfig.getAppContext().getSystemService(Context.POWER_SERVICE), PowerManager.class).ifPresent(powerManager -> loadBrightnessLimits(powerManager));
    }

    /**
     * 初始化TelephonyManager对象.
     */
    public static void initTelephonyManager() {
        // The first successful lookup is cached, and later calls reuse it.
        if (telephonyManager == null) {
            Object telephonyManagerObject = AppConfig.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManagerObject instanceof TelephonyManager) {
                telephonyManager = (TelephonyManager) telephonyManagerObject;
            }
        }
    }

    /**
     * 判断系统的飞行模式是否开启
     * 0表示关闭，1表示开启
     *
     * @return true if the airplane mode is enabled
     */
    public static boolean isAirplaneModeOn() {
        // Only the value 1 counts as on; an unset value defaults to 0 and counts as off.
        return Settings.System.getInt(
            AppConfig.getAppContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * 是否自动亮度模式.
     *
     * @return true表示是自动模式；false表示否
     */
    public static boolean isAutoBrightnessMode() {
        ContentResolver contentResolver = AppConfig.getAppContext().getContentResolver();
        try {
            // An unset mode throws SettingNotFoundException, which is reported as manual mode.
            return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE)
                == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            VaLog.error(TAG, "occurred exception in isAutoMode");
            return false;
        }
    }

    /**
     * Verify if a sim is active.
     *
     * @param subId .
     * @return .
     */
    public static boolean isSimActive(int subId) {
        // Without READ_PHONE_STATE the slot is reported inactive before any telephony query is
        // made.
        int result = AppConfig.getAppContext().checkSelfPermission(
            Manifest.permission.READ_PHONE_STATE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "getSubId no permission");
            return false;
        }
        VaLog.verbose(TAG, "isSimActive: slotId {}", subId);
        return isTelephonyNetworkAvailable(subId);
    }

    public static boolean isTelephonyNetworkAvailable(int subId) {
        int stateData = HwTelephonyManager.getDefault().getDataRegisteredState(subId);
        VaLog.verbose(TAG, "isTelephonyNetWorkAvailable: stateData: {}", stateData);
        // Data registration in service is enough. Otherwise voice registration decides, so a card
        // with voice service but no data still counts as available.
        if (stateData == ServiceState.STATE_IN_SERVICE) {
            return true;
        } else {
            int stateVoice = HwTelephonyManager.getDefault().getVoiceRegisteredState(subId);
            VaLog.verbose(TAG, "isTelephonyNetWorkAvailable: stateVoice: {}", stateVoice);
            return (stateVoice == ServiceState.STATE_IN_SERVICE);
        }
    }

    /**
     * 根据输入参数，获取slot中第一个值（json对象）的指定属性值.
     *
     * @param setting 具体配置项
     * @param slotKey slot名称，其值形如： {"projection": "Projection.xml","timeStamp": "123456"}
     * @param itemKey 属性名：projection || timeStamp
     * @return 属性名为"projection"时返回projection对应值Projection.xml，取不到时返回空字符串
     */
    public static String getSlotConfigValue(Setting setting, String slotKey, String itemKey) {
        // The slot's value list must be an ArrayList. Its first element is serialized with Gson,
        // re-parsed as a JSONObject and read with optString. If any map step yields null, the
        // result is "". For example, [{"projection":"Projection.xml"}] with itemKey "projection"
        // returns "Projection.xml".
        return findSlot(setting, slotKey)
                .map(slot -> slot.getValue())
                .map(value -> SettingUtil.toArrayListOptional(value)).map(Optional::get)
                .map(SettingUtil::getFirstElement)
                .map(GsonUtils::toJson)
                .map(SettingUtil::parseJsonObject)
                .map(jsonObject -> SettingUtil.getJsonString(itemKey, jsonObject))
                .orElse("");
    }

    public static JSONObject parseJsonObject(String gsonStr) {
        try {
            return new JSONObject(gsonStr);
        } catch (JSONException exception) {
            VaLog.error(TAG, "JSONException occurred in getFirstValueInSlot");
        }
        // Malformed JSON returns null, which the Optional chain in getSlotConfigValue turns into
        // "".
        return null;
    }

    public static String getJsonString(String itemKey, JSONObject jsonObject) {
        // optString returns "" when the key is absent.
        return jsonObject.optString(itemKey);
    }

    public static Object getFirstElement(ArrayList arraylist) {
        // Callers must pass a non-empty list, since index 0 is read directly.
        return arraylist.get(0);
    }

    public static Optional<ArrayList> toArrayListOptional(List objects) {
        return ClassUtil.castToOptional(objects, ArrayList.class);
    }

    /**
     * 是否返回第一张卡可用.
     *
     * @return .
     */
    public static boolean isFirstSimEnabled() {
        // Each call re-reads slot 0's state before returning the flags, so the result reflects the
        // current device state.
        initTelephonyManager();
        updateSimState(0);
        VaLog.verbose(TAG, "getFirstSimEnabled with mIsSimCard1Present={} mIsSimCard1Enabled={}",
            isSimCard1Present, isSimCard1Enabled);
        return isSimCard1Present && isSimCard1Enabled;
    }

    /**
     * 是否返回第二张卡可用.
     *
     * @return .
     */
    public static boolean isSecondSimEnabled() {
        initTelephonyManager();
        updateSimState(1);
        VaLog.verbose(TAG, "getSecondSimEnabled with mIsSimCard2Present={} mIsSimCard2Enabled={}",
            isSimCard2Present, isSimCard2Enabled);
        return isSimCard2Present && isSimCard2Enabled;
    }

    /**
     * 更新卡的状态
     *
     * @param subId 卡槽号，0或1
     */
    public static void updateSimState(int subId) {
        // A subId other than 0 or 1 changes no presence flag, but the airplane check below still
        // runs.
        if (subId == 0) {
            isSimCard1Present = isSimCardPresent(subId);
        } else if (subId == 1) {
            isSimCard2Present = isSimCardPresent(subId);
        } else {
            VaLog.i(TAG, "wrong subId {}", subId);
        }
        boolean isAirPlaneMode = isAirplaneModeOn();
        VaLog.d(TAG, "isAirPlanMode={}", isAirPlaneMode);
        // Airplane mode disables both slots, including the one not asked about, and returns before
        // the per-slot check; presence flags keep their new values.
        if (isAirPlaneMode) {
            isSimCard1Enabled = false;
            isSimCard2Enabled = false;
            return;
        }
        if (subId == 0) {
            isSimCard1Enabled = isSimEnabled(0);
        } else if (subId == 1) {
            isSimCard2Enabled = isSimEnabled(1);
        } else {
            VaLog.i(TAG, "wrong subId {}", subId);
        }
        VaLog.d(TAG, "subId={},updateSimState,sIsSIMCard1Present={},"
                + "sIsSIMCard1Enabled={},sIsSIMCard2Present={},sIsSIMCard2Enabled={}",
            subId,
            isSimCard1Present,
            isSimCard1Enabled,
            isSimCard2Present,
            isSimCard2Enabled);
    }

    public static void loadBrightnessLimits(PowerManager powerManager) {
        try {
            // Both limits are read through reflection. Any failure is only logged and leaves the
            // previous values in place, which are 0 the first time.
            Class<?> powerClass = Class.forName("android.os.PowerManager");
            final Method getMaxBrightnessMethod =
                powerClass.getMethod("getMaximumScreenBrightnessSetting");
            final Method getMinBrightnessMethod =
                powerClass.getMethod("getMinimumScreenBrightnessSetting");
            maxBrightness = (int) getMaxBrightnessMethod.invoke(powerManager);
            minBrightness = (int) getMinBrightnessMethod.invoke(powerManager);
            VaLog.verbose(TAG, "maxBrightness: {}, minBrightness: {}", maxBrightness, minBrightness);
        } catch (ClassNotFoundException e) {
            VaLog.i(TAG, "ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            VaLog.i(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            VaLog.i(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.i(TAG, "InvocationTargetException");
        }
    }

    /**
     * 根据当前值和总值计算百分比.
     *
     * @param num .
     * @param sumNum .
     * @return .
     */
    public static int calculatePercent(int num, int sumNum) {
        int calculatedPercentNum = 0;
        // Zero or negative inputs give 0. For example, 7 of 15 gives 46.67, which rounds to 47.
        if (num > 0 && sumNum > 0) {
            Float calculatedPercentFloat = (float) num * 1.0f / sumNum * 100;
            calculatedPercentNum = Math.round(calculatedPercentFloat);
            VaLog.verbose(TAG, "calculatedPercentNum: {}", calculatedPercentNum);
        }
        return calculatedPercentNum;
    }

    public static boolean isSimCardPresent(int subId) {
        int simState = getSimStateForSlot(subId);
        VaLog.d(TAG, "isSIM1CardPresent:{}", simState);

        // Locked cards needing a PIN, PUK or network unlock still count as present; any other
        // state, such as absent, does not.
        if (simState == TelephonyManager.SIM_STATE_READY
                || simState == TelephonyManager.SIM_STATE_NETWORK_LOCKED
                || simState == TelephonyManager.SIM_STATE_PIN_REQUIRED
                || simState == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
            return true;
        }
        return false;
    }

    /**
     * 获取卡槽状态
     * 适应DsdsCombination和非DsdsCombination卡槽
     *
     * @param subId .
     * @return .
     */
    public static int getSimStateForSlot(int subId) {
        initTelephonyManager();
        int slotState;
        // In dual-SIM mode the state is read for the given slot; otherwise the single device state
        // is returned for any subId.
        if (isDsdsCombination) {
            slotState = telephonyManager.getSimState(subId);
        } else {
            slotState = telephonyManager.getSimState();
        }
        VaLog.verbose(TAG, "Get SIM state from SIM factory manager: {},For slotId:{}", slotState, subId);
        return slotState;
    }

    /**
     * 根据卡槽状态判断是否开启
     * 针对双卡分别获取卡槽
     * 适应DsdsCombination和非DsdsCombination卡槽
     *
     * @param subId .
     * @return .
     */
    public static boolean isSimEnabled(int subId) {
        initTelephonyManager();
        if (isDsdsCombination) {
            // Dual-SIM mode also requires network registration through isSimActive, passing the
            // same index; single-SIM mode only checks for the READY state.
            return getSimStateForSlot(subId) == TelephonyManager.SIM_STATE_READY && isSimActive(subId);
        } else {
            return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
        }
    }

    public static Optional<Slot> findSlot(Setting setting, String key) {
        // setting must be non-null. The first slot whose name equals key is returned, and
        // TextUtils.equals lets a null key match a null name.
        List<Slot> slots = setting.getSlots();
        if (slots == null || slots.isEmpty()) {
            return Optional.empty();
        }

        for (Slot slot : slots) {
            if (TextUtils.equals(key, slot.getName())) {
                return Optional.of(slot);
            }
        }
        return Optional.empty();
    }

    /**
     * 获取音量的百分比.
     *
     * @param setting 具体配置项
     * @return 当前音量百分比
     */
    public static int getVolumePercent(Setting setting) {
        String streamType = SettingUtil.getSlotConfigValue(setting, TYPE, NORMAL_VALUE);
        // An empty type falls back to "Media", and an unknown name falls back to STREAM_MUSIC. For
        // example, "Alarms" at volume 3 of 7 gives 43.
        int type = SettingUtil.streamTypeMap.getOrDefault(TextUtils.isEmpty(streamType) ?
            "Media" : streamType, AudioManager.STREAM_MUSIC);
        int currentVolume = VolumeUtil.getStreamVolume(type);
        int maxVolume = VolumeUtil.getStreamMaxVolume(type);
        VaLog.verbose(TAG, "streamType: {}, currentVolume: {}, maxVolume: {}",
                type, currentVolume, maxVolume);
        int calculatedPercentNum = SettingUtil.calculatePercent(currentVolume, maxVolume);
        return calculatedPercentNum;
    }

    /**
     * 获取当前的亮度值.
     *
     * @return .
     */
    public static int getCurrentBrightness() {
        int currentBrightness = SettingUtil.getCurrentBrightnessPercent();
        VaLog.verbose(TAG, "currentBrightness: {}", currentBrightness);
        return currentBrightness;
    }

    public static int getCurrentBrightnessPercent() {
        float percent = 0;
        // Auto mode reads the "screen_auto_brightness" value instead of SCREEN_BRIGHTNESS; both
        // default to 100 when unset.
        if (isAutoBrightnessMode()) {
            int currentBrightness = getAutoBrightnessSetting();
            percent = SettingUtil.convertBrightnessToPercent(currentBrightness);
            VaLog.verbose(TAG, "current brightness in auto high precision mode is: {}",
                currentBrightness);
        } else {
            int currentBrightness = getBrightnessSetting();
            percent = SettingUtil.convertBrightnessToPercent(currentBrightness);
        }
        VaLog.verbose(TAG, "current percentage is: {}", percent);
        // The converted value is a fraction, so 0.5 becomes 50.
        return Math.round(percent * 100);
    }

    /**
     * Method to convert actual brightness value to seekbar percentage.
     *
     * @param brightness Actual brightness value set with system/app
     * @return .
     */
    public static float convertBrightnessToPercent(float brightness) {
        try {
            // Gets the power service binder from ServiceManager and wraps it with
            // IPowerManager.Stub.asInterface. It then calls convertBrightnessToSeekbarPercentage
            // reflectively; the reflection failures caught below fall through to
            // convertBrightnessDefault.
            Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
            Method getServiceMethod =
                serviceManagerClass.getMethod("getService", new Class[] {String.class});
            Object serviceObject = getServiceMethod.invoke(null, new Object[] {Context.POWER_SERVICE});
            Class<?> iPowerManagerStub = Class
                .forName("android.os.IPowerManager$Stub");
            Method asInterfaceMethod = iPowerManagerStub.getMethod("asInterface", new Class[] {IBinder.class});
            Object result = asInterfaceMethod.invoke(null, new Object[] {serviceObject});
            Method convertMethod =
                result.getClass().getMethod("convertBrightnessToSeekbarPercentage", new Class[] {float.class});
            Float convertToPercentage = (Float) convertMethod.invoke(result, (float) brightness);
            VaLog.d(TAG, "brightness={}, ConvertToPercentage={}", brightness, convertToPercentage);
            return convertToPercentage.floatValue();
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            VaLog.i(TAG, "ClassNotFoundException|NoSuchMethodException");
        } catch (IllegalAccessException e) {
            VaLog.i(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.i(TAG, "InvocationTargetException");
        }
        return convertBrightnessDefault(brightness);
    }

    public static float convertBrightnessDefault(float brightness) {
        // With min 4 and max 255 the range is 251, so brightness 129.5 gives 125.5/251 = 0.5, and
        // 0.5 to that power is about 0.68. Brightness below the minimum gives a negative base and
        // NaN, which Math.round turns into 0.
        int range = maxBrightness - minBrightness;
        // 这里应该不会发生，为防止异常，用默认值
        if (range == 0) {
            range = 251;
        }
        float convertToPercentage =
            (float) Math.pow((brightness - minBrightness) / range, 0.5555555820465088);
        VaLog.d(TAG, "brightnessDefault brightness={},ConvertToPercentage={}", brightness,
            convertToPercentage);
        return convertToPercentage;
    }

    /**
     * 获取自动亮度数值.
     *
     * @return .
     */
    public static int getAutoBrightnessSetting() {
        int currentBrightness = Settings.System.getInt(
            AppConfig.getAppContext().getContentResolver(), "screen_auto_brightness", 100);
        return currentBrightness;
    }

    /**
     * 获取亮度数值.
     *
     * @return .
     */
    public static int getBrightnessSetting() {
        int currentBrightness = Settings.System.getInt(
            AppConfig.getAppContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        return currentBrightness;
    }

    /**
     * 根据卡槽获取SubId.
     *
     * @param slotIndex .
     * @return .
     */
    public static int[] getSubIdsForSlot(int slotIndex) {
        // A slotIndex of -1 means no slot was given, so it is mapped to slot 0 below.
        final int NO_SUB_ID = -1;
        int result = AppConfig.getAppContext().checkSelfPermission(
            Manifest.permission.READ_PHONE_STATE);
        // Without READ_PHONE_STATE an empty array is returned and no subscription is looked up.
        if (result != PackageManager.PERMISSION_GRANTED) {
            VaLog.i(TAG, "getSubId no permission");
            return new int[0];
        }

        if (slotIndex == NO_SUB_ID) {
            // 未指定卡槽时使用卡槽0
            slotIndex = 0;
        }
        final int innerSlotIndex = slotIndex; // 有限制 lambda必须用局部变量
        // Gives an empty array when the subscription service is missing or the slot has no active
        // subscription. For example, slot 1 with subscription id 3 gives [3].
        return ClassUtil.castNonNullToOptional(AppConfig.getAppContext().getSystemService(
            Context.TELEPHONY_SUBSCRIPTION_SERVICE), SubscriptionManager.class).map(subscriptionManager ->
                subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(innerSlotIndex))
                .map(SubscriptionInfo::getSubscriptionId)
                .map(subscriptionInfo -> new int[] { subscriptionInfo })
                .orElse(new int[0]);
    }

    /**
     * 多卡场景获取SubId
     * 根据slotIndex获取某一个具体的卡,防止两张卡均为默认卡的情况
     *
     * @param slotIndex .
     * @return .
     */
    public static int getSubIdForSlot(int slotIndex) {
        final int NO_SUB_ID = -1;
        // Outside dual-SIM mode no lookup is made, and -1 is returned.
        if (isDsdsCombination) {
            int[] subIds = getSubIdsForSlot(slotIndex);
            if (subIds.length > 0) {
                return subIds[0];
            }
        }
        return NO_SUB_ID;
    }
}

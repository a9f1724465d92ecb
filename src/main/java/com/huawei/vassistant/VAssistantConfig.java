/*
 * Static holder of device capability and logging flags, read from system properties, audio HAL
 * parameters, framework resources and a settings provider. Static initializers read the brand,
 * support mode, honor flag and wakeup path when the class loads, and turn on debug and verbose
 * logging when the debug property is set. setAppContext must run before initLocalAsrResourcesPath,
 * load, or any query that reads mAppContext directly. The sound trigger and engine checks combine
 * getParameters lookups, resource-file existence and region to decide which wakeup or recognition
 * path is available.
 */
package com.huawei.vassistant;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.compat.contacts.ContactsUtils;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.provider.VASettings;

import java.io.File;

/**
 * <p>VA Config, used for config.
 */
public final class VAssistantConfig {
    private static final boolean LOG_SECURITY_INFO = false;
    private static final String TAG = "VAssistantConfig";
    /**
     * isBetaVersion compares this value with the ro.logsystem.usertype property; only an exact
     * match means a beta build.
     */
    private static final int BETA_VERSION = 3;
    private static final String BRAND_HONOR = "HONOR";
    private static final String BRAND_HUAWEI = "HUAWEI";
    /**
     * API level threshold for getParameters: below 25 the key and sub-key are joined with "=", and
     * from 25 up with "#".
     */
    private static final int SDK_VERSION = 25;
    private static final String HAL_SOUNDTRIGGER_ENABLE_KEY = "soundtrigger_enable";
    private static final String HAL_SOUNDTRIGGER_ENABLED_VALUE = "true";
    /**
     * Debug logging turns on only when this property reads exactly "1"; an unset property defaults
     * to "0".
     */
    private static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";
    private static final String DEBUG_ON = "1";
    private static final String DEBUG_OFF = "0";

    /**
     * support log debug
     */
    private static boolean logBebug = false;
    /**
     * The static block sets this together with logBebug, and nothing in this class clears either
     * one.
     */
    private static boolean logVerbose = false;
    /**
     * Must be set before isWakeupV2, isSupportIncomingCallControl, isWifiOnlyMode() or load is
     * called, because they use it directly.
     */
    private static Context mAppContext;

    /**
     * soundtrigger
     */
    private static final int SUPPORT_MODE_FROM_SYSTEM_PROP = SystemPropertiesEx.getInt("ro.config.hw_vassistant_mode", 0);
    /**
     * Null until initLocalAsrResourcesPath runs; until then getHuaweiASRResourceFile returns null
     * for modes 1 and 2, which isHuaweiResourceExist treats as absent.
     */
    private static String quickcallResourceFile;
    private static String incomingCallResourceFile;
    /**
     * Resolved once at class load through VAUtils.getRealPath, unlike the two paths above, which
     * depend on the app context.
     */
    private static final String WAKEUP_RESOURCE_FILE = VAUtils.getRealPath("/hw_voice/wakeup", false);

    /**
     * Evaluated once at class load, so a later property change in the same process is not seen.
     */
    private static final boolean IS_SUPPORT_HONOR = isHonorProduct();
    /**
     * Stays false until load() runs, which VAApp does only in the process named after the package.
     */
    private static boolean mIsSupportSmartkey;
    private static boolean mIsPcmLogEnabled;
    /**
     * Empty when the property is unset, so isHonorBrand and isHuaweiBrand both return false in
     * that case.
     */
    private static final String BRAND = SystemPropertiesEx.get("ro.product.brand", "");
    static {
        if (isPropertyDebugOn()) {
            logBebug = true;
            logVerbose = true;
        }
    }

    /**
     * private constructor, can not be instantiated
     */
    private VAssistantConfig() {
    }

    /**
     * get log debug or not(Formal/release)
     *
     * @return is debug or not
     */
    public static boolean isLogDebug() {
        return logBebug;
    }

    /**
     * get log verbose or not(userdebug or debug)
     *
     * @return is debug or not
     */
    public static boolean isLogVerbose() {
        return logVerbose;
    }

    /**
     * is Property DebugOn or not.
     *
     * @return true is DebugOn or not.
     */
    private static boolean isPropertyDebugOn() {
        String debugOnFlag = SystemPropertiesEx.get(PROPERTY_DEBUG_ON, DEBUG_OFF);
        VALog.i(TAG, "debugOnFlag is:" + debugOnFlag);
        return DEBUG_ON.equals(debugOnFlag);
    }

    /**
     * Initialize local asr resources path
     */
    public static void initLocalAsrResourcesPath() {
        // Both paths sit under getModelDataBase. If the context is not yet set, the base is empty
        // and the paths become "/quickcall" and "/ahu".
        quickcallResourceFile = getModelDataBase() + "/quickcall";
        incomingCallResourceFile = getModelDataBase() + "/ahu";
    }

    /**
     * 是否基于高级算法
     *
     * @return true，表示支持，false，表示不支持
     */
    public static boolean isWakeupV2() {
        VALog.i(TAG, "isWakeupV2().");
        // Uses the stored app context; only an exact "2.0" answer counts as the advanced wakeup
        // version.
        String wakeupV2 = getParameters("audio_capability", "soundtrigger_version", getAppContext());
        VALog.i(TAG, "wakeupV2:" + wakeupV2);
        return "2.0".equals(wakeupV2);
    }

    /**
     * 获取当前使用引擎类型
     *
     * @return 引擎类型
     */
    public static int getEngineType() {
        VALog.i(TAG, "getEngineType(). " + "ENGINE_TYPE_NUANCE");
        // Always returns 0; no property or parameter is read.
        return 0;
    }

    /**
     * Get application context
     *
     * @return Context of application
     */
    public static Context getAppContext() {
        return mAppContext;
    }

    /**
     * Set an application context
     *
     * @param appContext Application context
     */
    public static void setAppContext(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * @see android.app.Application#onCreate
     */
    public static void load() {
        mIsSupportSmartkey = VAUtils.checkApplicationExist("com.android.huawei.smartkey", false);
        // pcm_log_enable is read once here, so later changes are not seen until load runs again;
        // isLogSecurityInfo returns this value.
        mIsPcmLogEnabled = isPcmLogEnabled();
        VALog.i(TAG, "mIsSupportSmartkey : " + mIsSupportSmartkey);
    }

    /**
     * 是否是beta版本
     *
     * @return true时表示是beta版本
     */
    public static boolean isBetaVersion() {
        // Beta only when the property equals 3; an unset property defaults to 0 and gives false.
        int num = SystemPropertiesEx.getInt("ro.logsystem.usertype", 0);
        return (BETA_VERSION == num);
    }

    /**
     * 是否支持说“小艺小艺”
     *
     * @return 系统属性中配置的支持模式
     */
    public static int getSupportMode() {
        // Read once at class load with a default of 0, so it does not change during the process.
        VALog.sd(TAG, "SUPPORT_MODE_FROM_SYSTEM_PROP = " + SUPPORT_MODE_FROM_SYSTEM_PROP);
        return SUPPORT_MODE_FROM_SYSTEM_PROP;
    }

    /**
     * 是否是荣耀产品
     *
     * @return true时表示是荣耀产品
     */
    public static boolean isHonorProduct() {
        String strHonor = SystemPropertiesEx.get("ro.config.hw_vassistant_honor");
        return "true".equals(strHonor);
    }

    /**
     * 是否是荣耀产品
     *
     * @return true时表示是荣耀产品或支持“智能交互”
     */
    public static boolean isSupportHonor() {
        // The honor flag from class load OR the smartkey flag set in load(); before load runs,
        // only the first one counts.
        return IS_SUPPORT_HONOR || isSupportSmartKey();
    }

    /**
     * withSoundTrigger
     *
     * @param context the application context
     * @return true if use the soundtrigger native service
     */
    public static boolean withSoundTrigger(Context context) {
        boolean withSoundTrigger = false;
        VALog.i(TAG, "withSoundTrigger()");
        // A null context gives false without querying anything.
        if (context != null) {
            String wakeupV2 = getParameters("audio_capability", "soundtrigger_version", context);
            VALog.i(TAG, "withSoundTrigger(). wakeupV2:" + wakeupV2);
            // An empty answer means the HAL reported no version, so support comes from the board
            // platform list or the DSP parameter. Any other non-empty value except "2.0", or a
            // null answer, yields false.
            if ("".equals(wakeupV2)) {
                String boardPlatform = SystemPropertiesEx.get("ro.board.platform");
                // Because || short-circuits, the DSP query is skipped when the platform already
                // matches.
                if ("hi3635".equals(boardPlatform)
                        || "hi3650".equals(boardPlatform)
                        || "hi3660".equals(boardPlatform)
                        || isSoundTriggerSupportedByDsp(context)) {
                    withSoundTrigger = true;
                }
            } else if ("2.0".equals(wakeupV2)) {
                withSoundTrigger = true;
            }
        }
        return withSoundTrigger;
    }

    private static boolean isSoundTriggerSupportedByDsp(Context context) {
        boolean isSoundTriggerSupportedByDsp = false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String soundTriggerInfo = audioManager.getParameters(HAL_SOUNDTRIGGER_ENABLE_KEY);
        VALog.i(TAG, HAL_SOUNDTRIGGER_ENABLE_KEY + " : " + soundTriggerInfo);
        if (HAL_SOUNDTRIGGER_ENABLED_VALUE.equals(soundTriggerInfo)) {
            isSoundTriggerSupportedByDsp = true;
        }
        return isSoundTriggerSupportedByDsp;
    }

    /**
     * get the AudioManger, then get String value by key asr_enable;
     *
     * @return true if supportIncomingCall
     */
    public static boolean isSupportIncomingCallControl() {
        VALog.i(TAG, "isSupportIncomingCallControl()");
        boolean isAhuEnable = false;
        // Needs mAppContext set; support only when the HAL answers exactly "1" for asr_enable.
        AudioManager audioManager = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        String incomingCallKeyValue = audioManager.getParameters("asr_enable");
        VALog.i(TAG, "asr_enable=" + incomingCallKeyValue);
        if ("1".equals(incomingCallKeyValue)) {
            isAhuEnable = true;
        }
        return isAhuEnable;
    }

    /**
     *查询当前唤醒方案是否支持说“小艺小艺”
     */
    public static boolean isSupportWakeUpControl() {
        VALog.i(TAG, "isSupportWakeUpControl()");
        boolean isWakeUpSupport = false;
        String key = "audio_capability";
        String paramME = "wakeup_hisiengine";
        String flag = getParameters(key, paramME, getAppContext());
        VALog.i(TAG, "wakeupEngineEnable:" + flag);
        if ("true".equals(flag)) {
            isWakeUpSupport = true;
        }
        return isWakeUpSupport;
    }

    /**
     * isSupportHuaweiEngine(判断是否是华为引擎在使用)
     *
     * @param mode mode
     * @return true if hw engine
     */
    public static boolean isSupportHuaweiEngine(int mode) {
        VALog.i(TAG, "isSupportHuaweiEngine(). The mode:" + mode);
        boolean isEnabled = false;
        // Outside the China area every mode is disabled before any file is checked.
        if (!ContactsUtils.isChinaArea()) {
            isEnabled = false;
        } else {
            boolean resourceFileExist = isHuaweiResourceExist(mode);
            VALog.i(TAG, "resourceFileExist:" + resourceFileExist);
            // Mode 4 needs both its resource on disk and HAL wakeup support. Modes 1 and 2 are
            // enabled whatever the file check says, which is only logged. Other modes use the file
            // result, which is always false because getHuaweiASRResourceFile maps no path for
            // them.
            if (mode == 4) {
                if (resourceFileExist && isSupportWakeUpControl()) {
                    isEnabled = true;
                }
            } else if (1 == mode || 2 == mode) {
                isEnabled = true;
            } else {
                isEnabled = resourceFileExist;
            }
        }
        return isEnabled;
    }

    private static boolean isHuaweiResourceExist(int mode) {
        VALog.i(TAG, "isHuaweiResourceExist(). The mode:" + mode);
        boolean result = false;
        String filePath = getHuaweiASRResourceFile(mode);
        // A null or empty path, from an unmapped mode or paths not yet set up, counts as absent
        // without touching the file system.
        if (!TextUtils.isEmpty(filePath)) {
            File resourceFile = new File(filePath);
            result = resourceFile.exists();
        }
        return result;
    }

    /**
     * get resource file
     *
     * @param mode sence mode
     * @return resource file path,maybe null
     */
    private static String getHuaweiASRResourceFile(int mode) {
        VALog.i(TAG, "getHuaweiASRResourceFile(). The mode:" + mode);
        String resourceFile = null;
        switch (mode) {
            case 2:
                resourceFile = quickcallResourceFile;
                break;
            case 1:
                //use the hw resourcesFile
                resourceFile = incomingCallResourceFile;
                break;
            case 4:
                resourceFile = WAKEUP_RESOURCE_FILE;
                break;
            default:
                break;
        }
        return resourceFile;
    }

    /**
     * 是否支持“智能交互”宏
     *
     * @return true时表示支持
     */
    public static boolean isSupportSmartKey() {
        return mIsSupportSmartkey;
    }

    private static boolean isPcmLogEnabled() {
        // Needs the app context set; any stored value other than 1, including the default 0 when
        // the key is absent, means disabled.
        return VASettings.Settings.getInt(VAssistantConfig.getAppContext().getContentResolver(),
                "pcm_log_enable", 0) == 1;
    }

    /**
     * @return whether log security info
     */
    public static boolean isLogSecurityInfo() {
        // Returns the flag read from pcm_log_enable in load(); it is false until load runs.
        return mIsPcmLogEnabled;
    }

    /**
     * whether device is only support wifi mode
     * distinguish by testing config_voice_capable and config_sms_capable
     * @return true is only support wifi mode
     */
    public static boolean isWifiOnlyMode(Context context) {
        // Wi-Fi only means neither voice nor SMS capable. Since the resource helper defaults to
        // true, a missing resource never makes the device Wi-Fi only.
        return !isVoiceCapable(context) && !isSmsCapable(context);
    }

    /**
     * whether device is only support wifi mode
     * distinguish by testing config_voice_capable and config_sms_capable
     * @return true is only support wifi mode
     */
    public static boolean isWifiOnlyMode() {
        Context context = getAppContext();
        return !isVoiceCapable(context) && !isSmsCapable(context);
    }

    /**
     * whether device is only support data mode.
     * distinguish by testing config_voice_capable
     * @param context application context
     * @return true is only support data mode
     */
    public static boolean isDataOnlyMode(Context context) {
        // A weaker test than Wi-Fi only: lacking voice is enough, and SMS is not checked.
        return !isVoiceCapable(context);
    }

    private static boolean isVoiceCapable(Context context) {
        return getResBooleanByPackageName(context, "config_voice_capable", "com.android.internal", "android");
    }

    private static boolean isSmsCapable(Context context) {
        return getResBooleanByPackageName(context, "config_sms_capable", "com.android.internal", "android");
    }

    private static boolean getResBooleanByPackageName(Context context, String valueName,
        String packageName, String defaultackageName) {
        // Starts as true, so a flag found in neither package, or a NotFoundException, reports the
        // device as capable.
        boolean result = true;
        try {
            Resources res = context.getResources();
            // getIdentifier returns 0 when no such resource exists, so only a positive id is read;
            // otherwise the fallback package is tried.
            int resid = res.getIdentifier(valueName, "bool", packageName);
            if (resid > 0) {
                result = res.getBoolean(resid);
            } else {
                resid = res.getIdentifier(valueName, "bool", defaultackageName);
                if (resid > 0) {
                    result = res.getBoolean(resid);
                }
            }
        } catch (Resources.NotFoundException e) {
            VALog.e(TAG, "NotFoundException: " + e.getMessage());
        }
        return result;
    }

    /**
     * 根据android版本获取参数值
     * @param preStr 参数1，比如：audio_capability
     * @param bakString 参数2，比如：wakeup_hisiengine
     * @param context the application context
     * @return 返回获取到的值
     */
    public static String getParameters(String preStr, String bakString, Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String value;
        String param;
        // For example, audio_capability with soundtrigger_version queries
        // "audio_capability=soundtrigger_version" below API 25 and
        // "audio_capability#soundtrigger_version" from 25 up.
        if (Build.VERSION.SDK_INT < SDK_VERSION) {
            param = preStr + "=" + bakString;
            VALog.i(TAG, "getParameters:" + param);
            value = audioManager.getParameters(param);
        } else {
            param = preStr + "#" + bakString;
            VALog.i(TAG, "getParameters:" + param);
            value = audioManager.getParameters(param);
        }
        return value;
    }

    /**
     * Get model data's path.
     *
     * @return The name of model data's file.
     */
    public static String getModelDataBase() {
        String modelDataBase;
        // Returns an empty string instead of throwing when no context is set, so paths built from
        // it start with "/".
        if (mAppContext == null) {
            VALog.e(TAG, "mAppContext is null." +
                    "may be that the class VAApp or VAssistantConfig isn't initialized.");
            modelDataBase = "";
        } else {
            // The base is the app's private files directory plus /hw_voice_model, so the quickcall
            // path ends in hw_voice_model/quickcall.
            modelDataBase = mAppContext.getFilesDir().getAbsolutePath() + "/" + "hw_voice_model";
            VALog.d(TAG, "The modelDataBase is : " + modelDataBase);
        }
        return modelDataBase;
    }

    public static boolean isHonorBrand() {
        // Exact, case-sensitive match against the brand read at class load; for example, "Honor"
        // would not match.
        return BRAND.contentEquals(BRAND_HONOR);
    }

    public static boolean isHuaweiBrand() {
        return BRAND.contentEquals(BRAND_HUAWEI);
    }
}

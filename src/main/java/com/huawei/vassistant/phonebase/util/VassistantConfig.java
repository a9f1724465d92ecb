/*
 * Gathers process-wide voice-assistant settings as static state. This covers storage directories
 * built once at class load, the current language code, the trigger word and an enable flag. It
 * also holds two switches cached in MemoryCache and backed by appSharePrefsKv, and a Context
 * localized to the voice language. The directory constants call AppConfig.getAppContext() during
 * class initialization, so that context must exist before this class is first touched.
 * loadTriggerWord must run before getTriggerWord returns anything but "", and updateAppContext
 * must run before getAppContext or getContext return non-null.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 配置类，汇总所有配置
 *
 */
public class VassistantConfig {
    public static final String TAG = VassistantConfig.class.getSimpleName();

    /**
     * Locales in this set keep their full tag in getLanguageCode, and every other locale is cut to
     * its language part.
     */
    public static final Set<String> LANGUAGE_SET = new HashSet<>(Arrays.asList("en_GB",
        "en_US", "es_ES", "es_MX"));

    /**
     * Assigned in this class only by updateAppContext, and null until that method is first called
     * with a non-null context.
     */
    public static Context appContext;

    /**
     * our wakeup model dir.
     */
    public static final String WAKEUP_DIR =
            IaUtils.findAsrResourcePath("/hw_voice/wakeup", false);

    /**
     * our quickcall commands offline asr model dir.
     */
    public static final String QUICKCALL_MODEL_DIR =
        AppConfig.getAppContext().getFilesDir().getAbsolutePath() + "/hw_voice_model/quickcall";

    /**
     * 返回用户自定义附件保存目录<br>.
     */
    public static final String SOUNDCUSTOMWAKEUP_DIR =
            AppConfig.getAppContext().getFilesDir() + File.separator + "SoundCustomWakeup";

    /**
     * 返回一步唤醒欢迎词附件保存目录<br>.
     */
    public static final String IPWELCOME_DIR =
            AppConfig.getAppContext().getFilesDir() + File.separator + "IpWelcome";

    /**
     * 返回信息汇报附件保存目录<br>.
     */
    public static final String INFOSUMMARY_DIR =
            AppConfig.getAppContext().getFilesDir() + File.separator + "InfoSummary";

    /**
     * 返回响应附件保存路径<br>.
     */
    public static final String RESPONDSOUND_PATH_PREFIX =
            AppConfig.getAppContext().getFilesDir() + File.separator + "RespondSound" + File.separator + "sound_";

    /**
     * 返回动态语言附件保存路径<br>.
     */
    public static final String DYNAMIC_DIR_SUFFIX =
            File.separator + "hw_voice" + File.separator + "dynamic" + File.separator;

    /**
     * get current language asr model code
     *
     * @return current language code under the AI repository.
     */
    public static String getLanguageCode() {
        // Traced: "en_US" is in LANGUAGE_SET and comes back whole. "zh_CN" splits into "zh" and
        // "CN" and gives "zh". A tag with no underscore, such as "fr", comes back as is, and null
        // or "" gives "".
        String locale = RegionVassistantConfig.getCurrentVoiceLang();
        if (LANGUAGE_SET.contains(locale)) {
            return locale;
        } else if (locale != null && locale.length() != 0) {
            String[] multLanguage = locale.split("_");
            if (multLanguage != null && multLanguage.length > 0) {
                return multLanguage[0];
            }
        }
        return "";
    }

    /**
     * get SUPPORT_MODE from product service.
     *
     * @return support mode
     */
    public static int getSupportMode2() {
        // Asks ProductService on every call and logs the mode; nothing is cached.
        int mode = VoiceRouter.createService(ProductService.class).getSupportMode(0);
        VaLog.info(TAG, "SUPPORT_MODE_FROM_SYSTEM_PROP = {}", mode);
        return mode;
    }

    /**
     * 获取context.
     *
     * @return context
     */
    public static Context getAppContext() {
        return appContext;
    }

    private static final VassistantConfig INSTANCE = new VassistantConfig();

    /**
     * The shared config; its context is the one getAppContext returns.
     *
     * @return config
     */
    public static VassistantConfig getInstance() {
        return INSTANCE;
    }

    /**
     * 获取context.
     *
     * @return context
     */
    public static Context getContext() {
        return getAppContext();
    }

    /**
     * 获取唤醒词
     *
     * @return 唤醒词
     */
    public static String getTriggerWord() {
        // An empty loaded word is checked before the manufacturer, so the fixed phrase is returned
        // only after loadTriggerWord has stored a non-empty word.
        if (TextUtils.isEmpty(triggerWord)) {
            return "";
        }
        return PropertyUtil.isHonorManufacturer() ? "你好优优" : triggerWord;
    }

    /**
     * 获取使能标志
     *
     * @return 使能标志
     */
    public static String getEnableFlag() {
        return enableFlag;
    }

    /**
     * 获取响应音开关
     *
     * @return 响应音开关
     */
    public static boolean isResponseSwitchOn() {
        // MemoryCache is read first, and on a miss the persisted value is loaded and cached. A
        // persisted empty value is cached as empty, so every such call reads storage again. Only
        // the exact string "on" counts as enabled.
        String switchValue = MemoryCache.get("key_response_switch", "");
        if (TextUtils.isEmpty(switchValue)) {
            switchValue = AppManager.BaseStorage.appSharePrefsKv.getString(
                    "key_response_switch");
            MemoryCache.put("key_response_switch", switchValue);
            return TextUtils.equals("on", switchValue);
        }
        return TextUtils.equals("on", switchValue);
    }

    /**
     * 获取声纹开关
     *
     * @return 声纹开关
     */
    public static boolean isVoicePrintSwitchOn() {
        // Uses the same cache-then-storage lookup as isResponseSwitchOn, on its own key.
        String switchValue = MemoryCache.get("key_voice_print_switch", "");
        if (TextUtils.isEmpty(switchValue)) {
            switchValue = AppManager.BaseStorage.appSharePrefsKv.getString(
                    "key_voice_print_switch");
            MemoryCache.put("key_voice_print_switch", switchValue);
            return TextUtils.equals("on", switchValue);
        }
        return TextUtils.equals("on", switchValue);
    }

    /**
     * 设置响应音开关
     *
     * @param checked 响应音开关
     */
    public static void setResponseSwitch(boolean checked) {
        String switchValue = checked ? "on" : "off";

        // Cache and storage are written together, so the next isResponseSwitchOn sees the new
        // value without reading storage. The cloned response words held by ResponseSoundUtil are
        // then cleared.
        MemoryCache.put("key_response_switch", switchValue);
        AppManager.BaseStorage.appSharePrefsKv.set("key_response_switch", switchValue);

        ResponseSoundUtil.cleanCacheCloneResponseWords();
    }

    /**
     * 设置声纹开关
     *
     * @param checked 声纹开关
     */
    public static void setVoicePrintSwitch(boolean checked) {
        String switchValue = checked ? "on" : "off";

        // Cache and storage are updated together to match the lookup order in
        // isVoicePrintSwitchOn.
        MemoryCache.put("key_voice_print_switch", switchValue);
        AppManager.BaseStorage.appSharePrefsKv.set("key_voice_print_switch", switchValue);
    }

    /**
     * 刷新唤醒词
     */
    public static void loadTriggerWord() {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKvPrimary;
        // The user-defined word is tried first. key_trigger_phrase supplies the word only when
        // that is empty and the manufacturer check passes.
        triggerWord = kv.getString("oneshot_user_defined_trigger_word");
        if (TextUtils.isEmpty(triggerWord) && PropertyUtil.isHonorManufacturer()) {
            triggerWord = kv.getString("key_trigger_phrase");
        }
    }

    /**
     * 标注使能标志
     */
    public static void markEnabled() {
        // Moves only from "0" to "1"; any other value is left alone. Only reset sets it back.
        if ("0".equals(enableFlag)) {
            enableFlag = "1";
        }
    }

    /**
     * 对话上报后复位使能标志
     */
    public static void reset() {
        enableFlag = "0";
    }

    /**
     * 更新上下文语言
     */
    public static void updateAppContext(Context mContext) {
        // A null context leaves appContext unchanged.
        if (mContext == null) {
            return;
        }

        if (appContext == null) {
            // The configuration is copied, so setting the voice locale does not alter the passed
            // context's own configuration.
            Configuration configuration = new Configuration(mContext.getResources().getConfiguration());
            configuration.setLocale(CommonCountryUtil.getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang()));
            appContext = mContext.createConfigurationContext(configuration);
        } else {
            Locale locale = CommonCountryUtil.getVoiceLocale(RegionVassistantConfig.getCurrentVoiceLang());
            Configuration configurationCache = appContext.getResources().getConfiguration();
            // Later calls rebuild the context only when the voice locale differs from the first
            // locale of the cached context; otherwise the cached context is kept even if mContext
            // is a different context.
            if (!locale.equals(configurationCache.getLocales().get(0))) {
                Configuration configuration = new Configuration(mContext.getResources().getConfiguration());
                configuration.setLocale(locale);
                appContext = mContext.createConfigurationContext(configuration);
            }
        }
    }

    /**
     * Filled by loadTriggerWord and read by getTriggerWord; it is "" until loaded.
     */
    public static String triggerWord = "";

    /**
     * "0" until markEnabled sets it to "1"; reset sets it back after each dialog's delay report.
     */
    public static String enableFlag = "0";
}

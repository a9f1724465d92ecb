/*
 * Keeps two accent settings in the primary shared key-value store: a tips flag, false by default,
 * and an accent name, "mandarin" by default. The default accent is written back the first time it
 * is read. setDialect is an alias for setSpeechAccent.
 */
package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;

/**
 * 方言工具类
 *
 */
public class DialectUtil {
    private static final String TAG = DialectUtil.class.getSimpleName();

    private static final String SPEECH_ACCENT = "speechAccent";

    private static final String SPEECH_ACCENT_TIPS = "speechAccentTips";

    private static final String DEFAULT_ACCENT = "mandarin";

    /**
     * 是否显示方言提示
     *
     * @return 是否显示
     */
    public static boolean isAccentTipsEnabled() {
        // False when the flag has never been set.
        return AppManager.BaseStorage.appShareKvPrimary.getBoolean(SPEECH_ACCENT_TIPS, false);
    }

    /**
     * 设置方言提示是否显示
     *
     * @param enabled 是否显示
     */
    public static void setAccentTipsEnabled(boolean enabled) {
        AppManager.BaseStorage.appShareKvPrimary.set(SPEECH_ACCENT_TIPS, enabled);
    }

    /**
     * 获取设置方言
     *
     * @return 方言
     */
    public static String getSpeechAccent() {
        BasePlatformStorageInterface.Kv primary = AppManager.BaseStorage.appShareKvPrimary;
        String dialect = primary.getString(SPEECH_ACCENT);
        // A missing or empty value is replaced by "mandarin" and persisted, so later reads find a
        // stored value.
        if (TextUtils.isEmpty(dialect)) {
            dialect = DEFAULT_ACCENT;
            primary.set(SPEECH_ACCENT, DEFAULT_ACCENT);
        }
        return dialect;
    }

    /**
     * 设置方言
     *
     * @param dialect 方言
     */
    public static void setSpeechAccent(String dialect) {
        VaLog.verbose(TAG, "setSelectDialect : {}", dialect);
        // Stored without validation; an empty string saved here is turned into "mandarin" by the
        // next getSpeechAccent.
        AppManager.BaseStorage.appShareKvPrimary.set(SPEECH_ACCENT, dialect);
    }

    /**
     * 设置方言, 同{@link DialectUtil#setSpeechAccent(String)}
     *
     * @param dialect 方言
     */
    public static void setDialect(String dialect) {
        // Same effect as setSpeechAccent, including its log line.
        setSpeechAccent(dialect);
    }
}

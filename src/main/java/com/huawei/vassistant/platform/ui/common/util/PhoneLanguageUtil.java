package com.huawei.vassistant.platform.ui.common.util;

import android.content.res.Configuration;

import com.huawei.vassistant.base.util.LanguageUtil;

import java.util.Locale;

/**
 * util class to manage phone language state
 *
 */
public class PhoneLanguageUtil extends LanguageUtil {
    /**
     * use chinese locale
     *
     * @param configuration configuration
     */
    public static void setChineseLocale(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        // The layout direction is set from the same locale so it follows the Chinese locale. A
        // null configuration is ignored.
        configuration.setLocale(Locale.CHINA);
        configuration.setLayoutDirection(Locale.CHINA);
    }
}

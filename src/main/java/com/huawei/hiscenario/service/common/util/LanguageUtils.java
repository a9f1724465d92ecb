package com.huawei.hiscenario.service.common.util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * The language of the system and its writing direction.
 */
public final class LanguageUtils {
    private LanguageUtils() {
    }

    /**
     * The language code of the default locale in upper case, such as "ZH", "EN" or "UG".
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage().toUpperCase(Locale.ROOT);
    }

    public static boolean isRtlLanguage() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean isRtl() {
        return isRtlLanguage();
    }
}

package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.service.api.emui.EmuiService;

import java.util.Locale;
import java.util.Optional;

/**
 * LocaleHelper
 */
public class LocaleHelper {
    /**
     * 解析Locale
     *
     * @param locale Locale字符串
     * @return 如果存在解析到的Locale实例，那么则返回该Locale
     */
    public static Optional<Locale> parseLocale(String locale) {
        // "-" wins over "_". Segments fill language, country and variant by position, e.g. "en_US"
        // → en, US, and anything past the third segment is dropped. Null or empty input gives an
        // empty Optional.
        return Optional.ofNullable(TextUtils.isEmpty(locale) ? null
                : locale.contains("-") ? buildLocale(locale.split("-"))
                : locale.contains("_") ? buildLocale(locale.split("_")) : new Locale(locale));
    }

    /**
     * 获取目标的语言名称，其中是以Default来作为参照
     * Provides the display name of {@code targetLocale} in the {@code Default} locale.
     *
     * @param targetLocale target locale
     * @return targetLocale
     */
    public static String getDisplayName2(@NonNull Locale targetLocale) {
        // The default locale is read at call time, so results follow later locale changes.
        return getDisplayNameIn(targetLocale, Locale.getDefault());
    }

    /**
     * 获取目标的语言名称，其中是以参照语言来作为参照
     * Provides the display name of {@code targetLocale} in the {@code referenceLocale} locale.
     *
     * @param targetLocale    target locale 目标的语种
     * @param referenceLocale reference locale 参照语种
     * @return targetLocale
     */
    public static String getDisplayNameIn(@NonNull Locale targetLocale, @Nullable Locale referenceLocale) {
        return VoiceRouter.createService(EmuiService.class).getDisplayName(targetLocale, referenceLocale, false);
    }

    /**
     * 构建一个Locale实例
     *
     * @param strArr String[]
     * @return Locale
     */
    public static Locale buildLocale(String[] strArr) {
        if (strArr.length > 2) {
            return new Locale(strArr[0], strArr[1], strArr[2]);
        } else if (strArr.length > 1) {
            return new Locale(strArr[0], strArr[1]);
        } else if (strArr.length == 1) {
            return new Locale(strArr[0]);
        } else {
            // split drops trailing empty strings, so input such as "-" reaches here with an empty
            // array and ends as an empty Optional.
            return null;
        }
    }
}

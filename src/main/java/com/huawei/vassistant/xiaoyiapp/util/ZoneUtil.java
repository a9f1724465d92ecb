/*
 * Language helper for deciding whether the configured UI language is Chinese, returning false for
 * a null context.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.content.Context;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Locale;

/**
 * 语言类型工具类
 *
 */
public class ZoneUtil {
    /**
     * 判断当前语言是否是中文
     *
     * @param context 上下文
     * @return true 是中文
     */
    public static boolean isChinese(Context context) {
        if (context == null) {
            VaLog.error("ZoneUtil", "isChinese context is null");
            return false;
        }
        // Only the language code is compared, so zh-CN and zh-TW both match "zh" and return true.
        return context.getResources().getConfiguration().locale.getLanguage()
                .equals(Locale.CHINA.getLanguage());
    }
}

/*
 * Builds a Context whose resources resolve for the Chinese locale in China. It copies the base
 * configuration, sets the locale and layout direction on the copy, and creates a configuration
 * context from it.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * 语言工具类
 */
public class LanguageUtil extends com.huawei.vassistant.base.util.LanguageUtil {

    /**
     * 基于Context初始化
     *
     * @param base 基础上下文
     * @return 新的context
     */
    public static Context createChineseContext(@NonNull Context base) {
        // Working on a copy leaves the base context's own configuration unchanged.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        setChineseLocale(configuration);
        return base.createConfigurationContext(configuration);
    }

    /**
     * 设置中文locale
     *
     * @param configuration configuration
     */
    public static void setChineseLocale(Configuration configuration) {
        if (configuration == null) {
            return;
        }
        configuration.setLocale(Locale.CHINA);
        // The layout direction is derived from the same locale, so it stays left-to-right.
        configuration.setLayoutDirection(Locale.CHINA);
    }
}

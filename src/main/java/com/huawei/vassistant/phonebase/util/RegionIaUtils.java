/*
 * Text and intent helpers. getSelectCardText fills the select-card string resource with a key.
 * putClockTabExtra adds extras to a clock intent according to a Chinese label: four labels pick a
 * desk-clock tab, and the service-center label records the caller and the current time. Any other
 * label leaves the intent unchanged.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Intent;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.R;

import java.util.Locale;

/**
 * 功能要素
 *
 */
public class RegionIaUtils {
    /**
     * 获取SelectCard文案
     *
     * @param key  key
     * @return SelectCard
     */
    public static String getSelectCardText(String key) {
        // Locale.ROOT keeps the formatting independent of the device locale; key is the only
        // format argument.
        return String.format(Locale.ROOT, AppConfig.getAppContext().getString(R.string.select_card_text),
                key);
    }

    /**
     * 添加clock intent extra
     *
     * @param intent 意图
     * @param text 文本
     */
    public static void putClockTabExtra(Intent intent, String text) {
        if (intent == null) {
            return;
        }
        // A null text throws NullPointerException here. Alarm maps to tab 0, world clock to 1,
        // stopwatch to 2 and timer to 3; e.g. "秒表" puts 2.
        switch (text) {
            case "闹钟":
                intent.putExtra("deskclock.select.tab", 0);
                break;
            case "世界时钟":
                intent.putExtra("deskclock.select.tab", 1);
                break;
            case "秒表":
                intent.putExtra("deskclock.select.tab", 2);
                break;
            case "计时器":
                intent.putExtra("deskclock.select.tab", 3);
                break;
            // The service-center label selects no tab; it adds the calling package and the current
            // time in milliseconds.
            case "服务中心":
                intent.putExtra("calling_app", "com.huawei.vassistant");
                intent.putExtra("time_start", System.currentTimeMillis());
                break;
            default:
                VaLog.verbose("RegionIaUtils", "no need put extra");
                break;
        }
    }
}

/*
 * Decides whether a navigation voice prompt is due by keeping the time of the last check in app
 * shared preferences, as text in yyyy-MM-dd HH:mm:ss form; formatTime and parseTime convert
 * between that text and LocalDateTime.
 */
package com.huawei.vassistant.phoneaction.navigation;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Optional;

/**
 * 导航TTS播报时间判断工具类
 */
public class NavigationTtsTimeUtil {
    public static final String logTag = "NavigationTtsTimeUtil";

    /**
     * 格式化时间
     */
    public static String formatTime(LocalDateTime time) {
        return time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * 判断距上次记录的时间是否已满7天，并更新记录时间
     */
    public static boolean shouldPromptTts() {
        String key = "_navigation_tts_time";
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.APP_SHARE_PREFS_KV;
        String json = kv.getString(key, "");
        if (TextUtils.isEmpty(json)) {
            kv.set(key, formatTime(LocalDateTime.now()));
            return true;
        }

        LocalDateTime now = LocalDateTime.now();

        Optional<LocalDateTime> localDateTimeOptional = parseTime(json);
        // An unparseable stored value returns false and is left in place.
        if (!localDateTimeOptional.isPresent()) {
            return false;
        }

        LocalDateTime lastTime = localDateTimeOptional.get();
        // toDays truncates, so 6 days 23 hours gives 6 and returns false, while exactly 7 days
        // gives 7 and returns true; a stored time later than now gives a negative count.
        long days = Duration.between(lastTime, now).toDays();

        VaLog.v(logTag, "days:{}", days);

        // Saved on every later call, so the 7-day gap is measured from the previous call, not from
        // the last time true was returned.
        kv.set(key, formatTime(now));
        if (days < 7) {
            return false;
        }
        return true;
    }

    /**
     * 解析时间字符串
     *
     * @return 解析出的时间，解析失败时为空
     */
    public static Optional<LocalDateTime> parseTime(String timeText) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        try {
            return Optional.of(LocalDateTime.parse(timeText, formatter));
        } catch (DateTimeParseException e) {
            VaLog.e(logTag, "DateTimeParseException !!!");
            return Optional.empty();
        }
    }

}

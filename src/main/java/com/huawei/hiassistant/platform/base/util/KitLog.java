package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 语音SDK日志：msg中的"{}"依次由args替换；debug日志只在isDebugOn()时输出
 */
public class KitLog {
    private static final String TAG_PREFIX = "VoiceKit_";

    private static final String PLACE_HOLDER = "{}";

    private static final int KEEP_LENGTH = 2;

    private KitLog() {
    }

    public static boolean isDebugOn() {
        return Log.isLoggable("VoiceKit", Log.DEBUG);
    }

    public static void debug(String tag, String msg, Object... args) {
        if (isDebugOn()) {
            Log.d(TAG_PREFIX + tag, format(msg, args));
        }
    }

    public static void info(String tag, String msg, Object... args) {
        Log.i(TAG_PREFIX + tag, format(msg, args));
    }

    public static void warn(String tag, String msg, Object... args) {
        Log.w(TAG_PREFIX + tag, format(msg, args));
    }

    public static void error(String tag, String msg, Object... args) {
        Log.e(TAG_PREFIX + tag, format(msg, args));
    }

    /**
     * 敏感信息匿名化：只保留首尾各两个字符
     *
     * @param content 原始内容
     * @return 匿名化后的内容
     */
    public static String getSecurityString(String content) {
        if (TextUtils.isEmpty(content) || isDebugOn()) {
            return content;
        }
        if (content.length() <= KEEP_LENGTH * 2) {
            return "****";
        }
        return content.substring(0, KEEP_LENGTH) + "****" + content.substring(content.length() - KEEP_LENGTH);
    }

    private static String format(String msg, Object... args) {
        String text = String.valueOf(msg);
        if (args == null || args.length == 0) {
            return text;
        }
        StringBuilder builder = new StringBuilder();
        int start = 0;
        for (Object arg : args) {
            int index = text.indexOf(PLACE_HOLDER, start);
            if (index < 0) {
                break;
            }
            builder.append(text, start, index).append(arg);
            start = index + PLACE_HOLDER.length();
        }
        return builder.append(text.substring(start)).toString();
    }
}

/*
 * Writes info and error lines to the Android log under the tag prefixed with "Voiceball_". Control
 * characters are stripped from each message first, so one call cannot spread across several log
 * lines.
 */
package com.huawei.vassistant.phonebase.security;

import android.util.Log;

import java.util.regex.Pattern;

/**
 * Logger
 */
public class Logger
{
    /**
     * Matches carriage return, line feed, form feed, tab and the regex classes \e and \v; for
     * example, "a\nb\tc" is logged as "abc".
     */
    private static final Pattern specialCharPattern = Pattern.compile("[\r\n\\e\f\t\\v]");

    private static boolean logEnabled = true;

    private static boolean debugEnabled = false;

    protected Logger() {
    }

    /**
     * 打印日志info
     *
     * @param tag 打印的tag
     * @param msg 需要处理的msg
     */
    public static void info(String tag, String msg) {
        Log.i("Voiceball_" + tag, replaceSpecialStr(msg));
    }

    public static void error(String tag, String msg) {
        Log.e("Voiceball_" + tag, replaceSpecialStr(msg));
    }

    private static String replaceSpecialStr(String msg) {
        // A null message logs this fixed text instead of throwing.
        if (msg == null) {
            return "replaceSpecialStr msg == null";
        }
        return specialCharPattern.matcher(msg).replaceAll("");
    }
}

package com.huawei.rnsdk.util;

import android.util.Log;

/**
 * 日志打印类
 *
 */
public class Logger {
    private static final String TAG_PREFIX = "RNSDK";

    private Logger() {
    }

    /**
     * DEBUG日志
     *
     * @param module 模块名
     * @param format 格式
     * @param args   入参
     */
    public static void d(String module, String format, Object... args) {
        // A null module or format drops the entry without any output.
        if (module == null || format == null) {
            return;
        }
        // Without args, format is logged verbatim, so a '%' in the message needs no escaping.
        if (args != null && args.length > 0) {
            try {
                format = String.format(format, args);
            } catch (Exception e) {
                Log.e(generateTag(module), "i, format msg error, msg:" + format);
            }
        }
        Log.d(generateTag(module), bindTagMessage(module, format));
    }

    /**
     * Error日志
     *
     * @param module 模块名
     * @param format 格式
     * @param args   入参
     */
    public static void e(String module, String format, Object... args) {
        if (module == null || format == null) {
            return;
        }
        if (args != null && args.length > 0) {
            try {
                format = String.format(format, args);
            } catch (Exception e) {
                Log.e(generateTag(module), "i, format msg error, msg:" + format);
            }
        }
        Log.e(generateTag(module), bindTagMessage(module, format));
    }

    /**
     * Info日志
     *
     * @param module 模块名
     * @param format 格式
     * @param args   入参
     */
    public static void i(String module, String format, Object... args) {
        if (module == null || format == null) {
            return;
        }
        if (args != null && args.length > 0) {
            try {
                format = String.format(format, args);
            } catch (Exception e) {
                Log.e(generateTag(module), "i, format msg error, msg:" + format);
            }
        }
        Log.i(generateTag(module), bindTagMessage(module, format));
    }

    /**
     * Warn日志
     *
     * @param module 模块名
     * @param format 格式
     * @param args   入参
     */
    public static void w(String module, String format, Object... args) {
        if (module == null || format == null) {
            return;
        }
        if (args != null && args.length > 0) {
            try {
                format = String.format(format, args);
            } catch (Exception e) {
                Log.e(generateTag(module), "i, format msg error, msg:" + format);
            }
        }
        Log.w(generateTag(module), bindTagMessage(module, format));
    }

    /**
     * 日志TAG生成器
     *
     * @param tag "RNSDK" + tag
     * @return 生成值
     */
    private static String generateTag(String tag) {
        // Example: module "FU" gives the tag "RNSDKFU".
        return TAG_PREFIX + tag;
    }

    /**
     * 为日志信息添加TAG
     *
     * @param tag 日志TAG
     * @param msg 日志信息
     * @return 添加后的日志信息
     */
    private static String bindTagMessage(String tag, String msg) {
        StringBuilder stringBuilder = new StringBuilder();
        // Example: tag "FU" and msg "x" give "[FU]:x". The module name appears both in the tag and
        // in the text.
        stringBuilder.append("[").append(tag).append("]").append(":").append(msg);
        return stringBuilder.toString();
    }
}

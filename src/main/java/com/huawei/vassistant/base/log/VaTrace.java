/*
 * Static entry point for trace logging. writeTrace formats through a LogParse backed by
 * TraceLogImpl, so trace lines go to files rather than logcat, and only while enabled is true; it
 * starts false. logInfo and logDebug send the same message both to the trace and to VaLog.
 * logWithCaller also writes a second trace line listing stack frames from classes whose names
 * contain "vassistant".
 */
package com.huawei.vassistant.base.log;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;

import java.util.Locale;

/**
 * va真机追踪日志工具类。
 *
 */
public class VaTrace {
    public static LogParse logParser = new LogParse(new TraceLogImpl());
    public static boolean enabled = false;

    /**
     * Example: "com.a.Foo" becomes "Foo". A null name or one without a dot is returned unchanged.
     */
    public static String simpleName(String className) {
        if (className != null && className.contains(".")) {
            return className.substring(className.lastIndexOf(".") + 1);
        }
        return className;
    }

    public static void setEnabled(boolean isEnabled) {
        VaTrace.enabled = isEnabled;
    }

    /**
     * 开启追踪时写入追踪日志。
     *
     * @param flag 日志标签。
     * @param msg {}为替换符，而不是{0,1,2,3}。
     * @param params 支持不定数量的替换参数。
     */
    public static void writeTrace(String flag, String msg, Object... params) {
        // The empty level name makes LogParse log at debug, so TraceLogImpl writes the tag without
        // a level letter. A null or empty msg is skipped.
        if (enabled && !TextUtils.isEmpty(msg)) {
            logParser.log("", flag, msg, params);
        }
    }

    /**
     * logInfo
     *
     * @param tag tag
     * @param msg msg
     * @param params params
     */
    public static void logInfo(String tag, String msg, Object... params) {
        writeTrace(tag, msg, params);
        // VaLog receives the message even while tracing is disabled.
        VaLog.info(tag, msg, params);
    }

    /**
     * logDebug
     *
     * @param tag tag
     * @param msg msg
     * @param params params
     */
    public static void logDebug(String tag, String msg, Object... params) {
        writeTrace(tag, msg, params);
        VaLog.d(tag, msg, params);
    }

    /**
     * 写入追踪日志，并追加vassistant相关的调用栈。
     *
     * @param tag tag
     * @param msg msg
     * @param params params
     */
    public static void logWithCaller(String tag, String msg, Object... params) {
        writeTrace(tag, msg, params);
        // Frames come innermost first and include getStackTrace itself and this method. VaTrace's
        // own package name contains "vassistant", so this method's frame is listed.
        StackTraceElement[] callers = Thread.currentThread().getStackTrace();
        StringBuilder caller = new StringBuilder();
        for (StackTraceElement el : callers) {
            // Frames from methods named traceCaller and from lambda classes are left out of the
            // list.
            if (!"traceCaller".equals(el.getMethodName())) {
                String namespace = el.getClassName().toLowerCase(Locale.ENGLISH);
                if (namespace.contains("vassistant") && !namespace.contains("lambda")) {
                    caller.append(simpleName(el.getClassName()));
                    caller.append(".");
                    caller.append(el.getMethodName());
                    caller.append(":");
                    caller.append(el.getLineNumber());
                    caller.append(" ");
                }
            }
        }
        // Each kept frame is written as "SimpleName.method:line ". With no params the text is
        // written unformatted, and an empty list is skipped by writeTrace.
        writeTrace(tag, caller.toString());
    }
}

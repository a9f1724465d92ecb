package com.huawei.vassistant.util;

import android.util.Log;

import com.huawei.vassistant.VAssistantConfig;

/**
 * Wraps android.util.Log and adds a common prefix to every tag. d, v and sd are gated by
 * VAssistantConfig switches, while i, w and e always log.
 */
public class VALog {

    /**
     * A tag of "VAGreetings" is logged as "HwVAssistant_VAGreetings".
     */
    private static final String TAG_PREFIX = "HwVAssistant_";

    /**
     * constructor
     */
    protected VALog() {
        // do nothing
    }


    /**
     * Method for DEBUG log.
     * @param tag the tag name
     * @param msg log information
     */
    public static void d(String tag, String msg) {
        // Debug output appears only while VAssistantConfig.isLogDebug() is true.
        if (VAssistantConfig.isLogDebug()) {
            Log.d(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * Method for VERBOSE log.
     * @param tag the tag name
     * @param msg log information
     */
    public static void v(String tag, String msg) {
        if (VAssistantConfig.isLogVerbose()) {
            Log.v(TAG_PREFIX + tag, msg);
        }
    }

    /**
     * Method for INFO.
     * @param tag the tag name
     * @param msg log information
     */
    public static void i(String tag, String msg) {
        Log.i(TAG_PREFIX + tag, msg);
    }

    /**
     * Method for INFO.
     * @param tag the tag name
     * @param msg log information
     * @param e Exception information.
     */
    public static void i(String tag, String msg, Exception e) {
        Log.i(TAG_PREFIX + tag, msg, e);
    }


    /**
     * Method for WARNING.
     * @param tag the tag name
     * @param msg log information
     */
    public static void w(String tag, String msg) {
        Log.w(TAG_PREFIX + tag, msg);
    }

    /**
     * Method for ERROR.
     * @param tag the tag name
     * @param msg log information
     */
    public static void e(String tag, String msg) {
        Log.e(TAG_PREFIX + tag, msg);
    }

    /**
     * Method for DEBUG log.
     *
     * When the security info switch is on, print the log; otherwise don't print it.
     */
    public static void sd(String tag, String msg) {
        // Controlled by the security-info switch rather than the debug switch. Messages that may
        // hold user or session data belong here, not in d().
        if (VAssistantConfig.isLogSecurityInfo()) {
            Log.d(TAG_PREFIX + tag, msg);
        }

    }

    /**
     * Method for DEBUG log with an exception.
     *
     * When the security info switch is on, print the log; otherwise don't print it.
     */
    public static void sd(String tag, String msg, Exception e) {
        if (VAssistantConfig.isLogSecurityInfo()) {
            Log.d(TAG_PREFIX + tag, msg, e);
        }
    }
}

/*
 * Reads and writes Android system properties by reflection on android.os.SystemProperties, whose
 * get, set and getBoolean Method handles are looked up once in the static block and reused on
 * every call. Each call goes through ReflectionUtils.invoke. That method signals a missing method
 * or a failed call with UnsupportedOperationException, and each accessor catches it and returns
 * the caller's default (or null for set). isEmui and isVersionHarmony probe other classes by name
 * instead, and isVersionHarmony keeps its answer in two static flags so the probe runs only once.
 */
package com.huawei.hiscenario.util;

import android.os.Build;
import android.text.TextUtils;

import com.huawei.hiscenario.common.newlog.FastLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RefSystemProperties {
    private static final Class<?> CLASS_SYSTEM_PROPERTIES;
    private static final String CLASS_NAME = "android.os.SystemProperties";
    private static final String EMUI_CLASS_NAME = "com.huawei.android.os.SystemPropertiesEx";
    private static final String HARMONY_UI_CLASS_NAME = "com.huawei.system.BuildEx";
    private static final String HARMONY_UI_METHOD_NAME = "getOsBrand";
    private static final String RO_BUILD_VERSION_EMUI = "ro.build.version.emui";
    private static final String RO_CONFIG_HW_TINT = "ro.config.hw_tint";
    private static final String GET = "get";
    private static final String SET = "set";
    private static final String DEFAULT_VERSION = "0";
    private static final String GET_BOOLEAN = "getBoolean";
    /**
     * These handles are null when the class or method cannot be found; invoke then throws
     * UnsupportedOperationException, so callers get their fallback rather than a
     * NullPointerException.
     */
    private static final Method METHOD_GET;
    private static final Method METHOD_SET;
    private static final Method METHOD_GET_BOOLEAN;
    private static final String HARMONY_UI = "harmony";
    /**
     * sIsVersionHarmonyJudged records that isVersionHarmony has finished once; sIsVersionHarmony
     * holds its cached answer and stays false unless a probe sets it.
     */
    private static boolean sIsVersionHarmonyJudged = false;
    private static boolean sIsVersionHarmony = false;

    static {
        CLASS_SYSTEM_PROPERTIES = ReflectionUtils.getClass(CLASS_NAME);
        METHOD_GET = ReflectionUtils.getMethod(CLASS_SYSTEM_PROPERTIES, GET, String.class, String.class);
        METHOD_SET = ReflectionUtils.getMethod(CLASS_SYSTEM_PROPERTIES, SET, String.class, String.class);
        METHOD_GET_BOOLEAN = ReflectionUtils.getMethod(CLASS_SYSTEM_PROPERTIES, GET_BOOLEAN, String.class,
                boolean.class);
    }

    private RefSystemProperties() {
    }

    public static String get(String key, String defaultValue) {
        try {
            Object result = ReflectionUtils.invoke(null, METHOD_GET, key, defaultValue);
            // A null or non-String result also yields defaultValue, so the caller never receives
            // null unless it passed null as the default.
            return result instanceof String ? (String) result : defaultValue;
        } catch (UnsupportedOperationException e) {
            return defaultValue;
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            Object result = ReflectionUtils.invoke(null, METHOD_GET_BOOLEAN, key, defaultValue);
            // The Boolean result is unboxed; null or any other type falls back to defaultValue,
            // which is also boxed when it is passed to invoke.
            return result instanceof Boolean ? (Boolean) result : defaultValue;
        } catch (UnsupportedOperationException e) {
            return defaultValue;
        }
    }

    public static boolean getHuaweiTint() {
        return getBoolean(RO_CONFIG_HW_TINT, false);
    }

    public static String getModel() {
        return Build.PRODUCT;
    }

    /**
     * Returns true only if the class named by EMUI_CLASS_NAME loads and its get(String, String)
     * runs without error; the returned value is ignored. If the method is absent, method is null,
     * invoke throws UnsupportedOperationException and the answer is false.
     */
    public static boolean isEmui() {
        Class<?> systemPropertiesClass = ReflectionUtils.getClass(EMUI_CLASS_NAME);
        if (systemPropertiesClass == null) {
            return false;
        }
        Method method = ReflectionUtils.getMethod(systemPropertiesClass, GET, String.class, String.class);
        try {
            ReflectionUtils.invoke(null, method, RO_BUILD_VERSION_EMUI, DEFAULT_VERSION);
            return true;
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }

    /**
     * The first call invokes the static no-argument getOsBrand method and compares the result with
     * "harmony" by exact, case-sensitive match. A non-String result or any caught exception leaves
     * the answer false.
     */
    public static boolean isVersionHarmony() {
        if (sIsVersionHarmonyJudged) {
            return sIsVersionHarmony;
        }
        try {
            Method method =
                Class.forName(HARMONY_UI_CLASS_NAME).getMethod(HARMONY_UI_METHOD_NAME);
            Object result = method.invoke(null);
            if (result instanceof String) {
                String name = (String) result;
                FastLogger.info("isVersionHarmony isHarmony name = ", name);
                sIsVersionHarmony = TextUtils.equals(HARMONY_UI, name);
            }
        } catch (ClassNotFoundException e) {
            FastLogger.error("isVersionHarmony ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            FastLogger.error("isVersionHarmony NoSuchMethodException");
        } catch (InvocationTargetException e) {
            FastLogger.error("isVersionHarmony InvocationTargetException");
        } catch (IllegalAccessException e) {
            FastLogger.error("isVersionHarmony IllegalAccessException");
        }
        // This flag is set even after an exception, so later calls return the cached value and
        // never retry the probe.
        sIsVersionHarmonyJudged = true;
        return sIsVersionHarmony;
    }

    public static String set(String key, String defaultValue) {
        try {
            Object result = ReflectionUtils.invoke(null, METHOD_SET, key, defaultValue);
            // The second argument is passed to set as the value to write. Only a String result is
            // returned; any other result, or a failed call, gives null.
            return result instanceof String ? (String) result : null;
        } catch (UnsupportedOperationException e) {
            return null;
        }
    }
}

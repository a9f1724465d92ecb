/*
 * Reads properties through the get(String, String) method of the class named by
 * ANDROID_OS_SYSTEM_PROPERTIES_EX, looked up once in the static block. Both accessors call
 * ReflectionUtils.invoke and catch the UnsupportedOperationException it throws when the method is
 * missing or the call fails.
 */
package com.huawei.hiscenario.util;

import java.lang.reflect.Method;

public class RefSystemPropertiesEx {
    private static final String TAG = "RefSystemPropertiesEx";
    private static final String ANDROID_OS_SYSTEM_PROPERTIES_EX = "com.huawei.android.os.SystemPropertiesEx";
    private static final String GET = "get";
    private static final Class<?> CLASS;
    private static final Method METHOD_GET;

    static {
        CLASS = ReflectionUtils.getClass(ANDROID_OS_SYSTEM_PROPERTIES_EX);
        METHOD_GET = ReflectionUtils.getMethod(CLASS, GET, String.class, String.class);
    }

    private RefSystemPropertiesEx() {
    }

    public static String get(String key, String defaultValue) {
        try {
            Object result = ReflectionUtils.invoke(null, METHOD_GET, key, defaultValue);
            return result instanceof String ? (String) result : defaultValue;
        } catch (UnsupportedOperationException e) {
            // On a failed call this returns an empty string, not defaultValue.
            return "";
        }
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            // The default is sent in its string form, such as "true", and a String result is
            // parsed with Boolean.parseBoolean, so any text other than "true" in any letter case
            // reads as false.
            Object result = ReflectionUtils.invoke(null, METHOD_GET, key, String.valueOf(defaultValue));
            return result instanceof String ? Boolean.parseBoolean((String) result) : defaultValue;
        } catch (UnsupportedOperationException e) {
            return defaultValue;
        }
    }
}

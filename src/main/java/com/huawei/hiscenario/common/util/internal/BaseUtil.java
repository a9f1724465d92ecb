/*
 * Wraps Android platform queries behind static helpers that never throw: the current user id and
 * whether it is the device owner, a printable-ASCII check, and string or boolean system
 * properties. Hidden platform APIs are reached by reflection. Every lookup falls back to a fixed
 * value when reflection fails: -1 for the user id, or the caller's default for properties.
 * Failures are only logged, so callers must treat these fallbacks as ordinary results.
 */
package com.huawei.hiscenario.common.util.internal;

import android.text.TextUtils;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hms.framework.common.ReflectionUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 基本操作类
 */
class BaseUtil {
    private static final int ASC_FIRST_PRINT_CODE = 31;

    private static final int ASC_LAST_PRINT_CODE = 127;

    /**
     * 主用户ID
     */
    private static final int DEVICE_OWNER_ID = 0;

    public BaseUtil() {
    }

    public static int getAndroidSystemUserId() {
        // -1 is kept when the reflective call returns null or throws, so isMainUser then reports
        // false.
        int androidSystemUserId = -1;
        try {
            Object object = ReflectionUtils.invokeStaticMethod("android.os.UserHandle", "myUserId");
            if (object != null) {
                androidSystemUserId = (Integer) FindBugs.cast(object);
            }
        } catch (Exception e) {
            FastLogger.warn("get UserId failed");
        }
        return androidSystemUserId;
    }

    public static boolean apiLevelHigher22() {
        return true;
    }

    /**
     * 判断是否为主用户登录
     *
     * @return 主用户标志
     */
    public static boolean isMainUser() {
        // The device owner has user id 0, so a secondary user such as 10, or the failure value -1,
        // yields false.
        return getAndroidSystemUserId() == DEVICE_OWNER_ID;
    }

    /**
     * 判断是否为可打印字符
     *
     * @param str str
     * @return 是否为可打印字符
     */
    public static boolean isPrintableStr(String str) {
        // Null and empty strings are rejected before any encoding takes place.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            byte[] bytes = str.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns signed bytes into 0–255. Bytes 32 to 126 pass, so "ab"
                // passes, while a tab (9) or any multi-byte UTF-8 character (each byte 128 or
                // above) fails.
                int byteValueTemp = bytes[i] & 0xFF;
                if (ASC_FIRST_PRINT_CODE >= byteValueTemp || byteValueTemp >= ASC_LAST_PRINT_CODE) {
                    FastLogger.info("byte not printable");
                    return false;
                }
            }
        } catch (UnsupportedEncodingException e) {
            FastLogger.info("UnsupportedEncodingException");
        }
        return true;
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) by reflection. If the class or method
     * cannot be found, or the invocation fails, the caller's default is returned unchanged.
     */
    public static String systemPropertiesGet(String key, String defaultvalue) {
        Class<?> clsSystemProperties = null;
        Method method = null;
        try {
            clsSystemProperties = Class.forName("android.os.SystemProperties");
            method = clsSystemProperties.getDeclaredMethod("get", String.class, String.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            FastLogger.warn("systemPropertiesGet invalid");
        }
        if (null == method) {
            return defaultvalue;
        }
        try {
            // The receiver is ignored because get is static, and the platform call itself returns
            // defaultvalue when the key is unset.
            return (String) FindBugs.cast(method.invoke(clsSystemProperties, key, defaultvalue));
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            FastLogger.warn("systemPropertiesGet invalid");
        }
        return defaultvalue;
    }

    /**
     * Works the same way as systemPropertiesGet, but uses SystemProperties.getBoolean. The default
     * is returned when lookup or invocation fails, or when the result is not a Boolean.
     */
    public static boolean systemPropertiesGetBoolean(String key, boolean defaultvalue) {
        Class<?> clsSystemProperties = null;
        Method method = null;
        try {
            /* 反射获取SystemProperties */
            clsSystemProperties = Class.forName("android.os.SystemProperties");
            method = clsSystemProperties.getDeclaredMethod("getBoolean", String.class, boolean.class);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            FastLogger.info("updateSafeInsets invalid class");
        }
        if (null != method) {
            try {
                Object object = method.invoke(clsSystemProperties, key, defaultvalue);
                if (object instanceof Boolean) {
                    return (boolean) object;
                } else {
                    FastLogger.warn("invoke method failed");
                }
            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                FastLogger.warn("systemPropertiesGetBoolean invalid");
            }
        }
        return defaultvalue;
    }
}

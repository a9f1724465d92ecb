/*
 * Reads system properties by reflection: a static get(String) method is looked up once when the
 * class loads and is invoked on each query.
 */
package com.huawei.vassistant.base.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 系统参数的获取
 */
public class SystemUtil {
    private static final String TAG = "SystemUtil";
    public static Method sGetPropMethod = null;

    static {
        // The vendor SystemPropertiesEx class is tried first, and android.os.SystemProperties only
        // when that lookup failed. If both fail, the method stays null and every query returns its
        // default.
        try {
            Class<?> systemPropertiesClass = Class.forName("com.huawei.android.os.SystemPropertiesEx");
            sGetPropMethod = systemPropertiesClass.getDeclaredMethod("get", String.class);
            VaLog.debug(TAG, "SystemUtil init");
        } catch (ClassNotFoundException | NoSuchMethodException | ClassCastException e) {
            VaLog.error(TAG, "SystemPropertiesEx no exist");
        }
        if (sGetPropMethod == null) {
            try {
                Class<?> systemPropsClz = Class.forName("android.os.SystemProperties");
                sGetPropMethod = systemPropsClz.getDeclaredMethod("get", String.class);
                VaLog.debug(TAG, "get SystemProperties");
            } catch (ClassNotFoundException | NoSuchMethodException | ClassCastException e) {
                VaLog.error(TAG, "SystemProperties reflection error.");
            }
        }
    }

    /**
     * 配置属性
     *
     * @param key key
     * @return result
     */
    public static String getSystemProp(String key) {
        return getSystemPropOrDefault(key, "");
    }

    /**
     * 获取系统属性，若获取不到实则返回设定的默认值
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return 系统属性字符串
     */

    public static String getSystemPropOrDefault(String key, String defaultValue) {
        // The default is returned only when no method was found, when invoking it throws, or when
        // it returns null. Any non-null result, even an empty string, is returned as its string
        // form instead of the default.
        try {
            if (sGetPropMethod != null) {
                Object invokObj = sGetPropMethod.invoke(null, key);
                VaLog.debug(TAG, "getSystemProp {} : {}", key, invokObj);
                return invokObj != null ? String.valueOf(invokObj) : defaultValue;
            }
        } catch (IllegalAccessException | InvocationTargetException exception) {
            VaLog.error(TAG, "invoke SystemPropertiesEx exception");
        }
        return defaultValue;
    }
}

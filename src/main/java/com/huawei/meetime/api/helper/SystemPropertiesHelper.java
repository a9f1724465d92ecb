/*
 * Reads and writes system properties only when isHwPhone reports true; otherwise reads return the
 * caller's default or an empty string, and set does nothing. isHwPhone decides once per process by
 * reflectively calling SystemProperties.getInt through the Context kept by ContextHolder, then
 * caches the answer in two volatile flags. ContextHolder.init must therefore run before the first
 * property call, because a missing context is cached as false.
 */
package com.huawei.meetime.api.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.huawei.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * 系统配置获取工具类
 */
public class SystemPropertiesHelper {

    private static final String TAG = SystemPropertiesHelper.class.getSimpleName();

    /**
     * Cached answer of isHwPhone, meaningful only once isSystemTypeInited is true.
     */
    private static volatile boolean isHwPhone = false;
    /**
     * Set after the first probe whether or not it found a value, so later calls skip reflection.
     */
    private static volatile boolean isSystemTypeInited = false;

    private SystemPropertiesHelper() {

    }

    /**
     * 读取system配置
     *
     * @param key system的key
     * @return key值对应的value
     */
    public static String get(String key) {
        if (isHwPhone()) {
            return SystemPropertiesEx.get(key);
        } else {
            // When the probe is false, a plain get yields an empty string rather than null.
            return "";
        }
    }

    /**
     * 读取system配置
     *
     * @param key          system的key
     * @param defaultValue 默认值
     * @return key值对应的value
     */
    public static String get(String key, String defaultValue) {
        if (isHwPhone()) {
            return SystemPropertiesEx.get(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * SystemProperties.getBoolean
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return get result
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (isHwPhone()) {
            return SystemPropertiesEx.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * SystemProperties.getInt
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return get result
     */
    public static int getInt(String key, int defaultValue) {
        if (isHwPhone()) {
            return SystemPropertiesEx.getInt(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * SystemProperties.getLong
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return get result
     */
    public static long getLong(String key, long defaultValue) {
        if (isHwPhone()) {
            return SystemPropertiesEx.getLong(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * 设置system配置
     *
     * @param key   system的key
     * @param value value值
     */
    public static void set(String key, String value) {
        // Writes are dropped without notice when isHwPhone is false.
        if (isHwPhone()) {
            SystemPropertiesEx.set(key, value);
        }
    }

    /**
     * Loads android.os.SystemProperties by name and calls the named public method with args. A
     * null context gives Optional.empty, as does any of the four reflective failures or a null
     * return value.
     */
    @TargetApi(Build.VERSION_CODES.N)
    private static Optional<Object> invokeMethodOfSystem(Context context, String methodName,
                                                         Class[] parameterTypes, Object[] args) {
        if (context == null) {
            return Optional.empty();
        }
        ClassLoader classLoader = context.getClassLoader();
        Class<?> systemProperties;
        try {
            systemProperties = classLoader.loadClass("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod(methodName, parameterTypes);
            // Method.invoke ignores the receiver for static methods, which the SystemProperties
            // getters are.
            Object result = getMethod.invoke(systemProperties, args);
            return Optional.ofNullable(result);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "invokeMethodOfSystem class not found");
        } catch (NoSuchMethodException e) {
            Log.w(TAG, "invokeMethodOfSystem method not found");
        } catch (IllegalAccessException e) {
            Log.w(TAG, "invokeMethodOfSystem access illegal");
        } catch (InvocationTargetException e) {
            Log.w(TAG, "invokeMethodOfSystem invoke exception");
        }
        return Optional.empty();
    }

    /**
     * 判断是否是华为&荣耀手机
     *
     * @return true/false
     */
    public static boolean isHwPhone() {
        if (!isSystemTypeInited) {
            // Asks for ro.build.hw_emui_api_level with fallback 0; the boxed key and default match
            // the String and int parameter types.
            Optional<Object> result = invokeMethodOfSystem(
                    ContextHolder.getInstance().getContext(),
                    "getInt",
                    new Class[]{String.class, int.class},
                    new Object[]{"ro.build.hw_emui_api_level", 0});
            // The value's string form goes through CaasHelper.parseInt with fallback 0. Any
            // nonzero number sets isHwPhone, while 0 or an empty Optional leaves it false.
            result.ifPresent(o -> isHwPhone = CaasHelper.parseInt(o.toString(), 0) != 0);
            isSystemTypeInited = true;
        }
        return isHwPhone;
    }
}

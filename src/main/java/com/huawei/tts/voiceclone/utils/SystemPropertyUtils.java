/*
 * Decides whether the device runs EMUI with a region other than China. The EMUI version property
 * is read by reflection through the get(String) method of android.os.SystemProperties, and the
 * region is read through SystemPropertiesEx. isOversea combines the two.
 */
package com.huawei.tts.voiceclone.utils;

import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SystemPropertyUtils {
    public static final String TAG = "SystemPropertyUtils";

    public static final String PROP_EMUI_VERSION = "ro.build.version.emui";
    public static final String ANDROID_OS_SYSTEM_PROPERTIES = "android.os.SystemProperties";

    /**
     * Loads className, looks up its declared get(String) method and invokes it with key. Any
     * reflection failure is logged and yields null, so callers must handle a null result.
     */
    public static Object getReflectResult(String className, String key) {
        TLog.d(TAG, "getReflectResult");
        try {
            Class classType = Class.forName(className);
            Method method = classType.getDeclaredMethod("get", String.class);
            return method.invoke(classType, key);
        } catch (ClassNotFoundException | NoSuchMethodException exception) {
            TLog.e(TAG, "ClassNotFoundException | NoSuchMethodException");
        } catch (IllegalAccessException exception) {
            TLog.e(TAG, "IllegalAccessException");
        } catch (InvocationTargetException exception) {
            TLog.e(TAG, "InvocationTargetException");
        }
        return null;
    }

    /**
     * Judge whether the device runs EMUI with a region other than China
     */
    public static boolean isOversea() {
        Object reflectResult = getReflectResult(ANDROID_OS_SYSTEM_PROPERTIES, PROP_EMUI_VERSION);
        // A null reflection result becomes an empty string, so a failed lookup and a missing
        // property both count as a non-EMUI device and return false.
        String result = reflectResult == null ? "" : reflectResult.toString();
        if (TextUtils.isEmpty(result)) {
            TLog.i(TAG, "Not EMUI, The default version is China ");
            return false;
        }
        // The region check ignores case, so "cn" also returns false, while an empty or missing
        // region differs from CN and counts as oversea.
        String locale = SystemPropertiesEx.get("ro.product.locale.region", "");
        return !"CN".equalsIgnoreCase(locale);
    }
}

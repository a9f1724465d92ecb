/*
 * Reaches an optional platform vibrator extension by reflection, so the app still runs on devices
 * without it. A static initializer loads the class and a single instance once. If that fails, the
 * static fields stay null and every later call returns false. setHwVibrator first asks
 * isHwVibratorSupported about the effect name, then invokes the setter on the same shared
 * instance.
 */
package com.huawei.vassistant.phoneservice.impl.emui;

import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HwVibrateHelper {
    private static final String TAG = "HwVibrateHelper";
    private static final String STR_CLASS_NAME = "com.huawei.android.os.VibratorEx";
    private static final String STR_METHOD_NAME1 = "setHwVibrator";
    private static final String STR_METHOD_NAME2 = "isSupportHwVibrator";
    /**
     * Set only by the static initializer; null when the class could not be loaded.
     */
    public static Class<?> vibratorClass = null;
    public static Object vibratorInstance = null;

    static {
        try {
            vibratorClass = Class.forName(STR_CLASS_NAME);
            // newInstance needs an accessible no-argument constructor. A failure here leaves
            // vibratorInstance null even though vibratorClass may already be set.
            vibratorInstance = vibratorClass.newInstance();
        } catch (ClassNotFoundException e) {
            VaLog.i(TAG, "ClassNotFoundException");
        } catch (IllegalAccessException e) {
            VaLog.i(TAG, "IllegalAccessException");
        } catch (InstantiationException e) {
            VaLog.i(TAG, "InstantiationException");
        }
    }

    public static boolean isHwVibratorSupported(String name) {
        try {
            if (vibratorInstance == null) {
                return false;
            }

            if (vibratorClass == null) {
                return false;
            }

            // The method is looked up again on every call rather than cached.
            Method method = vibratorClass.getMethod(STR_METHOD_NAME2, String.class);

            if (method == null) {
                return false;
            }

            Object object = method.invoke(vibratorInstance, name);
            // Only an actual Boolean result counts; null or any other type is treated as
            // unsupported.
            if (object instanceof Boolean) {
                return (Boolean) object;
            } else {
                return false;
            }
        } catch (NoSuchMethodException e) {
            VaLog.i(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            VaLog.i(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.i(TAG, "InvocationTargetException");
        }
        // Reached after any logged reflection failure, including an exception thrown inside the
        // extension itself.
        return false;
    }

    /**
     * 华为震动代码
     *
     * @param vibratorName 震动名称
     * @return boolean
     */
    public static final boolean setHwVibrator(String vibratorName) {
        if (vibratorInstance == null) {
            return false;
        }

        if (vibratorClass == null) {
            return false;
        }

        // An unsupported name stops here, so the setter is never invoked for it.
        if (!isHwVibratorSupported(vibratorName)) {
            return false;
        }

        try {
            Method setHwVibrator = vibratorClass.getMethod(STR_METHOD_NAME1, String.class);
            if (setHwVibrator != null) {
                setHwVibrator.invoke(vibratorInstance, vibratorName);
            }
            // True means the setter was invoked without throwing, not that a vibration was
            // observed.
            return true;
        } catch (IllegalAccessException e) {
            VaLog.i(TAG, "Call doVibrateEx IllegalAccessException Exception.");
        } catch (InvocationTargetException e) {
            VaLog.i(TAG, "Call doVibrateEx InvocationTargetException Exception.");
        } catch (NoSuchMethodException e) {
            VaLog.i(TAG, "NoSuchMethodException");
        }
        return false;
    }
}

package com.huawei.hiassistant.platform.commonaction.payload.communication.util;

import android.text.TextUtils;

import com.huawei.android.util.NoExtAPIException;
import com.huawei.hiassistant.platform.base.util.KitLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

/**
 * Reflect Util
 */
public class CompatUtils {
    /**
     * Optional-based reflection helpers: every lookup or call failure becomes Optional.empty() and
     * is logged, so callers never handle reflection exceptions.
     */
    private static final String TAG = "CompatUtils";

    private CompatUtils() {
    }

    /**
     * get class by className
     *
     * @param className full package name.class
     * @return Optional
     */
    public static Optional<Class<?>> getClass(final String className) {
        // Class.forName also initializes the class. Only ClassNotFoundException is turned into an
        // empty result; other errors propagate.
        Optional<Class<?>> targetClass;
        try {
            targetClass = Optional.of(Class.forName(className));
        } catch (ClassNotFoundException e) {
            KitLog.error(TAG, "className not found:" + className);
            targetClass = Optional.empty();
        }
        return targetClass;
    }

    /**
     * get method by class and method name
     *
     * @param clazz          clazz
     * @param methodName     methodName
     * @param parameterTypes parameterTypes
     * @return Optional
     */
    public static Optional<Method> getMethod(final Class<?> clazz, final String methodName,
                                             final Class<?>... parameterTypes) {
        Optional<Method> method;
        // TextUtils.isEmpty covers both null and "", and the trim check also rejects
        // whitespace-only names, so no lookup is attempted for them.
        if (clazz == null || TextUtils.isEmpty(methodName) || methodName.trim().length() == 0) {
            method = Optional.empty();
        } else {
            try {
                // getMethod finds only public methods, including inherited ones.
                method = Optional.of(clazz.getMethod(methodName, parameterTypes));
            } catch (SecurityException e) {
                method = Optional.empty();
                KitLog.error(TAG, "SecurityException");
            } catch (NoSuchMethodException e) {
                method = Optional.empty();
                KitLog.error(TAG, methodName + ", not such method.");
            }
        }
        return method;
    }

    /**
     * get result from method invoke
     *
     * @param obj    object which will excuse invoke
     * @param method method need invoke
     * @param args   parameter
     * @return result from method invoke
     */
    public static Optional<Object> invoke(final Object obj, final Method method,
                                          final Object... args) {
        Optional<Object> result;
        // A null method yields empty without logging.
        if (method == null) {
            result = Optional.empty();
        } else {
            try {
                // For a static method obj may be null.
                result = Optional.ofNullable(method.invoke(obj, args));
            } catch (IllegalAccessException e) {
                result = Optional.empty();
                KitLog.error(TAG, "IllegalAccessException");
            } catch (InvocationTargetException e) {
                result = Optional.empty();
                KitLog.error(TAG, "InvocationTargetException");
            } catch (IllegalArgumentException e) {
                result = Optional.empty();
                KitLog.error(TAG, "IllegalArgumentException");
            } catch (NoExtAPIException e) {
                result = Optional.empty();
                KitLog.error(TAG, "NoExtAPIException");
            }
        }
        return result;
    }
}

/*
 * Reflection helpers that wrap class lookup, method lookup, method calls and field reads, so that
 * each caught failure is logged and returned as an empty Optional or null instead of being thrown.
 * Callers usually chain classForName, then findDeclaredMethod or findPublicMethod, then
 * invokeMethod. Because each step returns an Optional, a missing step falls through to an empty
 * result without null checks.
 */
package com.huawei.vassistant.base.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.android.util.NoExtAPIException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

public class CompatUtils {
    public static final String TAG = CompatUtils.class.getSimpleName();

    /**
     * Loads and initializes the class with Class.forName. Only ClassNotFoundException is caught,
     * so an empty result means the name did not resolve.
     */
    public static Optional<Class<?>> classForName(String className) {
        Class<?> result = null;
        try {
            result = Class.forName(className);
            return Optional.ofNullable(result);
        } catch (ClassNotFoundException e) {
            VaLog.error(TAG, "className not found: {}", className);
        }
        return Optional.empty();
    }

    /**
     * Searches only the methods declared on clazz itself, private ones included but inherited ones
     * not. It makes the found method accessible so that invokeMethod can call it. A null class or
     * a blank name returns empty without any lookup.
     */
    public static Optional<Method> findDeclaredMethod(Class<?> clazz, String methodName,
        Class<?>... parameterTypes) {
        if (clazz == null || TextUtils.isEmpty(methodName) || methodName.trim().length() == 0) {
            return Optional.empty();
        }

        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            if (method != null) {
                method.setAccessible(true);
            }
            return Optional.ofNullable(method);
        } catch (SecurityException se) {
            VaLog.error(TAG, "SecurityException");
        } catch (NoSuchMethodException e) {
            VaLog.error(TAG, " no such method: {}", methodName);
        }
        return Optional.empty();
    }

    /**
     * Unlike findDeclaredMethod, this also finds inherited public methods but no non-public ones,
     * and it leaves accessibility unchanged.
     */
    public static Optional<Method> findPublicMethod(Class<?> clazz, String methodName,
        Class<?>... parameterTypes) {
        if (clazz == null || TextUtils.isEmpty(methodName) || methodName.trim().length() == 0) {
            return Optional.empty();
        }

        try {
            Method method = clazz.getMethod(methodName, parameterTypes);
            return Optional.ofNullable(method);
        } catch (SecurityException se) {
            VaLog.error(TAG, "SecurityException");
        } catch (NoSuchMethodException e) {
            VaLog.error(TAG, " no such method: {}", methodName);
        }
        return Optional.empty();
    }

    /**
     * Pass null as object for a static method. The result is empty for a null method, for any of
     * the four caught failures, and for a method that returns null or void, so callers cannot tell
     * these cases apart.
     */
    public static Optional<Object> invokeMethod(Object object, Method method, Object... args) {
        if (method == null) {
            return Optional.empty();
        }

        try {
            return Optional.ofNullable(method.invoke(object, args));
        } catch (IllegalAccessException e) {
            VaLog.error(TAG, "IllegalAccessException");
        } catch (InvocationTargetException e) {
            VaLog.error(TAG, "InvocationTargetException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "IllegalArgumentException");
        } catch (NoExtAPIException e) {
            VaLog.error(TAG, "NoExtAPIException");
        }
        return Optional.empty();
    }

    /**
     * Reads a field declared on clazz itself and forces access to it. The cast to T is unchecked,
     * so a wrong type shows up as a ClassCastException where the caller assigns the result.
     */
    @Nullable
    public static <T>  T getFieldValue(Class<?> clazz, String fileName, Object object) {
        try {
            Field field = clazz.getDeclaredField(fileName);
            field.setAccessible(true);
            return (T) field.get(object);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            VaLog.error(TAG, "getFiledValue error" + e.toString());
            return null;
        }
    }
}

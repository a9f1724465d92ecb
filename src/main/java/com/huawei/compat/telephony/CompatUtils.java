package com.huawei.compat.telephony;

import android.net.Uri;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflection helpers for the compat wrappers: lookups give null when the class or member is
 * absent, so a wrapper can test once and fall back.
 */
public class CompatUtils {
    private CompatUtils() {
    }

    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    public static Field getField(Class<?> clazz, String name) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getField(name);
        } catch (NoSuchFieldException | SecurityException e) {
            return null;
        }
    }

    public static Field getDeclaredField(Class<?> clazz, String name) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getDeclaredField(name);
        } catch (NoSuchFieldException | SecurityException e) {
            return null;
        }
    }

    /**
     * The field's value on target (null for a static field), or null when it can't be read.
     */
    public static Object getFieldValue(Object target, Field field) {
        if (field == null) {
            return null;
        }
        try {
            return field.get(target);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return null;
        }
    }

    public static Uri objectToUri(Object value) {
        return value instanceof Uri ? (Uri) value : null;
    }

    /**
     * Calls method on target (null for a static method).
     *
     * @throws UnsupportedOperationException when the method is absent or can't be called
     */
    public static Object invoke(Object target, Method method, Object... args) {
        if (method == null) {
            throw new UnsupportedOperationException("method not found");
        }
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new UnsupportedOperationException(e);
        }
    }
}

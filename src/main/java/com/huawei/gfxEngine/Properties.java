/*
 * Reads Android system properties through reflection on android.os.SystemProperties, which each
 * getter looks up again on every call. Each getter makes the looked-up method accessible, invokes
 * it statically with the key and the default, and returns the result. If the class or method is
 * missing or the call fails, it logs a warning and returns the default. getFloat uses the String
 * getter instead: it passes String.valueOf(defaultVal) as the default and parses the returned
 * text.
 */
package com.huawei.gfxEngine;

import androidx.annotation.NonNull;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class Properties {
    public static int getInt(String key, int defaultVal) {
        int value = defaultVal;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            final Method method = cls.getDeclaredMethod("getInt", String.class, int.class);
            setAccessible(method, true);
            // The cast unboxes the Integer returned by invoke; if any caught exception occurs,
            // value keeps defaultVal.
            value = (Integer)method.invoke(null, key, defaultVal);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w("GfxEngine", "Properties.getInt exception");
        }
        return value;
    }

    public static boolean getBoolean(String key, boolean defaultVal) {
        boolean value = defaultVal;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            final Method method = cls.getDeclaredMethod("getBoolean", String.class, boolean.class);
            setAccessible(method, true);
            value = (Boolean) method.invoke(null, key, defaultVal);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w("GfxEngine", "Properties.getBoolean exception");
        }
        return value;
    }

    public static String get(String key, String defaultVal) {
        String value = defaultVal;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            final Method method = cls.getDeclaredMethod("get", String.class, String.class);
            setAccessible(method, true);
            value = (String)method.invoke(null, key, defaultVal);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w("GfxEngine", "Properties.get exception");
        }
        return value;
    }

    public static float getFloat(String key, float defaultVal) {
        float value = defaultVal;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            final Method method = cls.getDeclaredMethod("get", String.class, String.class);
            setAccessible(method, true);
            String defaultValue = String.valueOf(defaultVal);
            // Example: with defaultVal 1.5f, the default string is "1.5"; if the getter hands that
            // string back, it parses to 1.5.
            value = Float.parseFloat((String) method.invoke(null, key, defaultValue));
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Log.w("GfxEngine", "Properties.getFloat exception");
        }
        return value;
    }

    private static void setAccessible(@NonNull final Method method, final boolean accessible) {
        // Runs setAccessible inside AccessController.doPrivileged, so the change is made with this
        // code's own permissions when a security manager is active.
        AccessController.doPrivileged(new PrivilegedAction() {
            @Override
            public Object run() {
                method.setAccessible(accessible);
                return null;
            }
        });
    }

}

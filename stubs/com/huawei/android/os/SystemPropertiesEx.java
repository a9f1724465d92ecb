/* Stand-in for the phone maker's framework extension SystemPropertiesEx (com.huawei.android.os); no registry serves it. Reads and writes android.os.SystemProperties (hidden API) by reflection; defaults where that fails. */
package com.huawei.android.os;

import java.lang.reflect.Method;

public class SystemPropertiesEx {
    private static Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = Class.forName("android.os.SystemProperties").getMethod(name, types);
            return method.invoke(null, args);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    public static String get(String key) {
        return get(key, "");
    }

    public static String get(String key, String def) {
        Object value = call("get", new Class<?>[] {String.class, String.class}, key, def);
        return value instanceof String ? (String) value : def;
    }

    public static boolean getBoolean(String key, boolean def) {
        Object value = call("getBoolean", new Class<?>[] {String.class, boolean.class}, key, def);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public static int getInt(String key, int def) {
        Object value = call("getInt", new Class<?>[] {String.class, int.class}, key, def);
        return value instanceof Integer ? (Integer) value : def;
    }

    public static long getLong(String key, long def) {
        Object value = call("getLong", new Class<?>[] {String.class, long.class}, key, def);
        return value instanceof Long ? (Long) value : def;
    }

    public static void set(String key, String val) {
        call("set", new Class<?>[] {String.class, String.class}, key, val);
    }
}

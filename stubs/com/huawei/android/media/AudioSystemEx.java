/* Stand-in for the phone maker's framework extension AudioSystemEx (com.huawei.android.media); no registry serves it. Audio HAL parameters go through the hidden android.media.AudioSystem by reflection. */
package com.huawei.android.media;

public class AudioSystemEx {
    private static Object call(String name, String arg) {
        try {
            return Class.forName("android.media.AudioSystem").getMethod(name, String.class).invoke(null, arg);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    public static String getParameters(String keys) {
        Object value = call("getParameters", keys);
        return value instanceof String ? (String) value : "";
    }

    public static int setParameters(String keyValuePairs) {
        Object value = call("setParameters", keyValuePairs);
        return value instanceof Integer ? (Integer) value : -1;
    }
}

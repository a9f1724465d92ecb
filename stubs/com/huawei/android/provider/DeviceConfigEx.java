/* Stand-in for the phone maker's framework extension DeviceConfigEx (com.huawei.android.provider); no registry serves it. Reads android.provider.DeviceConfig (hidden API) by reflection; the default where that fails. */
package com.huawei.android.provider;

public class DeviceConfigEx {
    public static boolean getBoolean(String namespace, String name, boolean defaultValue) {
        try {
            return (Boolean) Class.forName("android.provider.DeviceConfig")
                    .getMethod("getBoolean", String.class, String.class, boolean.class)
                    .invoke(null, namespace, name, defaultValue);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return defaultValue;
        }
    }
}

/* Stand-in for the phone maker's framework extension ServiceManagerEx (com.huawei.android.os); no registry serves it. Looks the service up in android.os.ServiceManager (hidden API) by reflection. */
package com.huawei.android.os;

import android.os.IBinder;

public class ServiceManagerEx {
    public static IBinder getService(String name) {
        try {
            return (IBinder) Class.forName("android.os.ServiceManager").getMethod("getService", String.class)
                    .invoke(null, name);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}

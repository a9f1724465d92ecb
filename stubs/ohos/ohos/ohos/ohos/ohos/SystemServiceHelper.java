// Stand-in for the HarmonyOS system-service lookup SystemServiceHelper (the ohos device-id service
// "ohos.system.IDeviceId"). HarmonyOS services do not exist on stock Android: no binder (null), so the
// caller reports that it has no device udid.
package ohos.ohos.ohos.ohos.ohos;

import android.os.IBinder;

public class SystemServiceHelper {
    public static IBinder getDeviceIdService() {
        return null;
    }
}

// Stand-in for the maker's HarmonyOS ability SDK class ohos.ohos.ohos.ohos.ohos.SystemServiceHelper:
// the service is not available here; calls do nothing and report nothing.
package ohos.ohos.ohos.ohos.ohos;

public class SystemServiceHelper {
    public static <R> R getDeviceIdService() {
        return null;
    }
}

// Stand-in for the maker's audio device kit class com.huawei.hiaudiodevicekit.hiplay.manager.HiPlayManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiaudiodevicekit.hiplay.manager;

public class HiPlayManager {
    public static com.huawei.hiaudiodevicekit.hiplay.manager.HiPlayManager getInstance() {
        return new HiPlayManager();
    }

    public static boolean isConnected(String p0) {
        return false;
    }

    public static java.util.Map getDevices() {
        return null;
    }

    public static void queryBatteryPercent(String p0, com.huawei.hiaudiodevicekit.audiobluetooth.device.base.listener.IRspListener p1) {
    }

    public static int getState(String p0) {
        return 0;
    }

    public static void queryNoiseCtrlMode(String p0, com.huawei.hiaudiodevicekit.audiobluetooth.device.base.listener.IRspListener p1) {
    }

    public static String getDeviceAddress(String p0) {
        return "";
    }

    public static void release() {
    }

    public static void init(android.content.Context p0, Object p1) {
    }

    public static void addDeviceListener(Object p0) {
    }

    public static boolean addNotifyListener(String p0, Object p1) {
        return false;
    }

    public static boolean removeDevice(String p0) {
        return false;
    }

    public static void setNoiseCtrlMode(String p0, int p1, com.huawei.hiaudiodevicekit.audiobluetooth.device.base.listener.IRspListener p2) {
    }

    public static void queryDeviceInfo(String p0, com.huawei.hiaudiodevicekit.audiobluetooth.device.base.listener.IRspListener p1) {
    }
}

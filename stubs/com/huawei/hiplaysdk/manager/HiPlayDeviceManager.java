// Stand-in for the maker's HiPlay SDK class com.huawei.hiplaysdk.manager.HiPlayDeviceManager:
// the service is not available here; calls do nothing and report nothing.
package com.huawei.hiplaysdk.manager;

public class HiPlayDeviceManager {
    public static com.huawei.hiplaysdk.manager.HiPlayDeviceManager getInstance() {
        return new HiPlayDeviceManager();
    }

    public static boolean addDevice(String p0) {
        return false;
    }

    public static void destroy() {
    }

    public static java.util.Map getAudioDeviceList() {
        return null;
    }

    public static int getNoiseCtrlModesNum(String p0) {
        return 0;
    }

    public static void getNoiseCtrlState(String p0, com.huawei.hiplaysdk.listener.IRspListener p1) {
        if (p1 != null) {
            p1.onFailed(-1);
        }
    }

    public static String getShapeType(String p0) {
        return "";
    }

    public static void initDeviceList() {
    }

    public static void initSdk(android.content.Context p0, com.huawei.hiplaysdk.listener.IInitStateCallback p1) {
    }

    public static boolean isConnected() {
        return false;
    }

    public static void registerAudioDeviceList(com.huawei.hiplaysdk.listener.IHiPlayDeviceListener p0) {
    }

    public static boolean registerHiPlayNotifyListener(String p0, com.huawei.hiplaysdk.listener.IHiPlayNotifyListener p1) {
        return false;
    }

    public static boolean removeDevice(String p0) {
        return false;
    }

    public static void setNoiseCtrlState(String p0, int p1, com.huawei.hiplaysdk.listener.IRspListener p2) {
    }

    public static void startAAM(String p0) {
    }

    public static void switchNoiseCtrlState(String p0, com.huawei.hiplaysdk.listener.IRspListener p1) {
    }

    public static void setContext(android.content.Context p0) {
    }

    public static <R> R isSupportVoiceControl(String p0) {
        return null;
    }

    public static <R> R getActiveDeviceMac() {
        return null;
    }

    public static void init(android.content.Context p0, com.huawei.hiplaysdk.listener.IInitStateCallback p1) {
    }

    public static void getBatteryLevel(String p0, Object p1) {
    }

    public static void getNoiseCtrlState(String p0, Object p1) {
    }

    public static void setNoiseCtrlState(String p0, int p1, Object p2) {
    }

    public static void getSpatialAudioSwitch(String p0, Object p1) {
    }

    public static void setSpatialAudioSwitch(String p0, int p1, Object p2) {
    }

    public static void getAudioConnectionCenter(String p0, Object p1) {
    }

    public android.content.Context getContext() {
        return null;
    }
}

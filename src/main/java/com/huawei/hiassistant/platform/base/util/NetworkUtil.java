package com.huawei.hiassistant.platform.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;


/**
 * 网络状态工具
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    private static final int NETWORK_TYPE_NONE = -1;

    private NetworkUtil() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型
     *
     * @param context 上下文
     * @return ConnectivityManager.TYPE_*，无网络时为-1
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return (info == null || !info.isConnected()) ? NETWORK_TYPE_NONE : info.getType();
    }

    /**
     * 当前连接的wifi名称，取不到时为空串
     *
     * @return ssid
     */
    public static String getWifiSsid() {
        Context context = IAssistantConfig.getInstance().getAppContext();
        if (context == null) {
            return "";
        }
        Object service = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (!(service instanceof WifiManager)) {
            return "";
        }
        try {
            WifiInfo wifiInfo = ((WifiManager) service).getConnectionInfo();
            if (wifiInfo == null || wifiInfo.getSSID() == null) {
                return "";
            }
            return wifiInfo.getSSID().replace("\"", "");
        } catch (SecurityException e) {
            KitLog.warn(TAG, "getWifiSsid no permission");
            return "";
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        Object service = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!(service instanceof ConnectivityManager)) {
            return null;
        }
        return ((ConnectivityManager) service).getActiveNetworkInfo();
    }
}

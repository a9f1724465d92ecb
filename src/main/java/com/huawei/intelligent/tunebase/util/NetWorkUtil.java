/*
 * Network checks used to decide whether uploads may run. isMobileConnected reports whether the
 * active network is a connected mobile network. getWifiState2 returns the Wi-Fi adapter state from
 * WifiManager. Both check for a context and the required permission first, and return a negative
 * result (false or WIFI_STATE_UNKNOWN) instead of throwing.
 */
package com.huawei.intelligent.tunebase.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class NetWorkUtil {
    /**
     * 是否连接移动网络
     *
     * @return 是否连接
     * @param context
     */
    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManagerObj;
        NetworkInfo info;

        // Each failure path returns false, so a missing context or permission counts the same as
        // having no mobile connection.
        if (null == context) {
            LogUtil.logError("NetWorkUtil", "getNetWorkConnectState, context is null");
            return false;
        }

        if (context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtil.logError("NetWorkUtil",
                    "getNetWorkStrength, permission denied, no ACCESS_NETWORK_STATE");
            return false;
        }

        connectivityManagerObj = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == connectivityManagerObj) {
            LogUtil.logError("NetWorkUtil",
                    "connectivityManagerObj is not instanceof ConnectivityManager");
            return false;
        }
        info = connectivityManagerObj.getActiveNetworkInfo();

        // check mobile network state
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return info.isConnected();
        }
        return false;
    }

    public static int getWifiState2(Context context) {
        Object wifiManagerObj;

        if (null == context) {
            LogUtil.logError("NetWorkUtil", "getWifiState, context is null");
            // WIFI_STATE_UNKNOWN is not WIFI_STATE_ENABLED, so callers treat this case as having
            // no Wi-Fi.
            return WifiManager.WIFI_STATE_UNKNOWN;
        }

        if (context.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtil.logError("NetWorkUtil",
                    "getWifiStrength, permission denied, no ACCESS_WIFI_STATE");
            return WifiManager.WIFI_STATE_UNKNOWN;
        }

        wifiManagerObj = context.getSystemService(Context.WIFI_SERVICE);

        if (!(wifiManagerObj instanceof WifiManager)) {
            LogUtil.logWarn("NetWorkUtil", "wifiManagerObj is not instanceof ConnectivityManager");
            return WifiManager.WIFI_STATE_UNKNOWN;
        }

        // This is the adapter's enabled state, not whether it is connected to an access point.
        return ((WifiManager) wifiManagerObj).getWifiState();
    }

}

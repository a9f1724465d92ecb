/*
 * Reads Wi-Fi and connectivity state from Android system services through static helpers that keep
 * no state between calls. The scan and saved-network helpers fetch WifiManager from the
 * application context. getWifiList also drops results with an empty SSID and repeats of the same
 * SSID and security-capabilities pair. isNetworkConnected checks the active network for the
 * INTERNET capability and falls back to the legacy NetworkInfo when no active network is reported.
 * getConnectType first requires a connected NetworkInfo and then lets getNetworkType classify the
 * transport as 0 for Wi-Fi, 1 for cellular or -1 otherwise.
 */
package com.huawei.hiscenario.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WiFiUtil {
    /**
     * description：获取当前手机wifi连接的路由器
     *
     * @return ConfiguredNetworks
     */
    public static List<WifiConfiguration> getConnectedWiFi() {
        WifiManager wifiManager = getWifiManager();
        // Returns every saved network configuration the platform reports, not just the one
        // currently in use.
        return wifiManager.getConfiguredNetworks();
    }

    private static WifiManager getWifiManager() {
        // Uses the context held by AppContext rather than a caller's context, so AppContext must
        // already hold one before any helper that calls this runs.
        return (WifiManager) FindBugs.cast(
            AppContext.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    /**
     * 描述：获取检索到的wifiList.
     *
     * @return wifi list
     */
    public static List<ScanResult> getWifiList(Context context) {
        ScanResult scanResult;
        WifiManager wifiManager = (WifiManager) FindBugs.cast(
            context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        List<ScanResult> srcList = wifiManager.getScanResults();
        List<ScanResult> wifiListResult = new ArrayList<>();
        // A null or empty scan yields a new empty list, so callers never receive null from this
        // method.
        if (srcList == null || srcList.size() <= 0) {
            return wifiListResult;
        }
        int size = srcList.size();
        // keeps only the first result for each SSID and capabilities pair
        HashMap<String, Integer> scanResultSignalLevelMap = new HashMap<>();
        int i;
        for (i = 0; i < size; i++) {
            scanResult = srcList.get(i);

            // Results with an empty SSID are skipped before deduplication.
            if (scanResult.SSID.isEmpty()) {
                continue;
            }
            // For example, SSID "Home" with capabilities "[WPA2-PSK-CCMP][ESS]" gives "Home
            // [WPA2-PSK-CCMP][ESS]". A second access point with the same SSID and security is
            // dropped, but the same SSID with different capabilities is kept. Scan order decides
            // which entry survives, and only the map's keys affect the result.
            String key = scanResult.SSID + " " + scanResult.capabilities;
            if (!scanResultSignalLevelMap.containsKey(key)) {
                scanResultSignalLevelMap.put(key, i);
                wifiListResult.add(scanResult);
            }
        }
        return wifiListResult;
    }

    /**
     * description：获取当前手机wifi附近的wifi列表
     *
     * @return ScanWiFi
     */
    public static List<ScanResult> getScanWiFi() {
        WifiManager wifiManager = getWifiManager();
        // Raw scan results, which unlike getWifiList may still hold empty SSIDs and repeated
        // networks.
        return wifiManager.getScanResults();
    }

    /**
     * 网络状态检测
     *
     * @param context 上下文
     * @return true: 链接成功， false： 未连接
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) FindBugs.cast(
            context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
        Network network = connectivityManager.getActiveNetwork();
        // Without an active Network object the answer comes from the older NetworkInfo connected
        // state instead of capabilities.
        if (network == null) {
            FastLogger.warn("WifiUtil network null");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return isNetworkAvailable(networkInfo);
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            FastLogger.warn("WifiUtil capabilities null");
            return false;
        }
        // True only when the active network advertises the INTERNET capability.
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * networkInfo 是否可用
     *
     * @param networkInfo 网络信息
     * @return true：可用， false：不可用
     */
    public static boolean isNetworkAvailable(NetworkInfo networkInfo) {
        if (networkInfo == null) {
            FastLogger.warn("WifiUtil networkInfo null");
            return false;
        }
        return networkInfo.isConnected();
    }

    /**
     * 获取当前网络连接类型.
     *
     * @param context 上下文
     * @return -1: UNKNOWN,    0:WIFI     1:移动
     */
    public static int getConnectType(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (connectivityManager == null) {
            FastLogger.debug("getConnectedType : ConnectivityManager is null");
            return -1;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // A connected NetworkInfo is required before the transport is classified; getNetworkType
        // then queries the active network again on its own.
        if (isNetworkAvailable(info)) {
            return getNetworkType(context);
        }
        return -1;
    }

    /**
     * 获取连接类型
     *
     * @param context 上下文
     * @return 类型
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager connectivityManager = getConnectivityManager(context);
        if (connectivityManager == null) {
            return -1;
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            FastLogger.warn("network is null");
            return -1;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            FastLogger.warn("networkCapabilities is null");
            return -1;
        }
        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Wi-Fi is tested before cellular, so a network reporting both transports returns 0, and
        // any other transport falls through to -1.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            // WIFI
            return 0;
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            // cellular
            return 1;
        }
        return -1;
    }

    @Nullable
    private static ConnectivityManager getConnectivityManager(@NonNull Context context) {
        Object object = context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An unexpected service type gives null instead of a ClassCastException, and both callers
        // turn null into -1.
        if (object instanceof ConnectivityManager) {
            return (ConnectivityManager) object;
        }
        return null;
    }
}

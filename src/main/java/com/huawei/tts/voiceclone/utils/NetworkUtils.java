/*
 * Answers connectivity questions from the active network reported by the system
 * ConnectivityManager. Both checks return false when the context is null, the connectivity service
 * is unavailable, or no network is active. isWifiConnected also requires the active network to be
 * of type Wi-Fi.
 */
package com.huawei.tts.voiceclone.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static final String TAG = "NetworkUtils";

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        TLog.d(TAG, "getActiveNetworkInfo");
        if (context == null) {
            TLog.e(TAG, "context is null");
            return null;
        }
        Object object = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The instanceof test also covers a null service, so the method returns null rather than
        // throwing.
        if (object instanceof ConnectivityManager) {
            return ((ConnectivityManager) object).getActiveNetworkInfo();
        }
        return null;
    }

    public static boolean isNetworkConnected(Context context) {
        TLog.d(TAG, "isNetworkConnected");
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType()
                == ConnectivityManager.TYPE_WIFI;
    }
}

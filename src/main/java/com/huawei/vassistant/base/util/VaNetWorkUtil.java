/*
 * Tracks whether a network is available and tells registered listeners when that changes.
 * ensureDefaultCallbackRegistered lazily registers a default network callback with
 * ConnectivityManager, and every query and registration calls it first. The callback flips the
 * shared networkAvailable flag and notifies listeners only on a real change. The constructor also
 * seeds the flag from a direct capability query, while the cellular and wifi checks query the
 * active network afresh each time.
 */
package com.huawei.vassistant.base.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * 网络状态工具
 */
public class VaNetWorkUtil {
    private static final String TAG = "VaNetWorkUtil";

    /**
     * Copy-on-write, so the callback can iterate while other threads register or unregister. A
     * listener added during a notification is not called in that round.
     */
    public static final CopyOnWriteArrayList<Consumer<Boolean>>
        listeners = new CopyOnWriteArrayList<>();
    public static final ConnectivityManager.NetworkCallback networkCallback =
            new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(@NonNull Network network) {
                    VaLog.d(TAG, "onAvailable: {}", listeners.size());
                    // Only a change from unavailable to available is reported; a further
                    // onAvailable while the flag is already true notifies no one.
                    if (isNetworkAvailable()) {
                        VaLog.i(TAG, "onAvailable:Not change");
                        return;
                    }
                    setNetworkAvailable(true);
                    for (Consumer<Boolean> listener : listeners) {
                        listener.accept(true);
                    }
                }

                @Override
                public void onLost(@NonNull Network network) {
                    VaLog.d(TAG, "onLost: {}", listeners.size());
                    // Likewise, only a change from available to lost is reported, so listeners
                    // receive alternating true and false values.
                    if (!isNetworkAvailable()) {
                        VaLog.i(TAG, "onLost:Not change");
                        return;
                    }
                    setNetworkAvailable(false);
                    for (Consumer<Boolean> listener : listeners) {
                        listener.accept(false);
                    }
                }
            };
    /**
     * Starts false and changes only through the callback, the constructor or setNetworkAvailable.
     * Until one of them runs, isNetworkAvailable reports false.
     */
    public static volatile boolean networkAvailable;
    /**
     * Set once by ensureDefaultCallbackRegistered; a non-null value means the callback has been
     * registered.
     */
    public static ConnectivityManager connectivityManager;

    public VaNetWorkUtil() {
        VaLog.debug(TAG, "init");
        // Registration must come first, because getActiveNetworkCapabilities returns empty while
        // connectivityManager is still null.
        ensureDefaultCallbackRegistered();
        networkAvailable = queryNetworkAvailable();
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public static void setNetworkAvailable(boolean available) {
        networkAvailable = available;
    }

    public static boolean hasListener(Consumer<Boolean> listener) {
        return listeners.contains(listener);
    }

    @SuppressLint("MissingPermission")
    public static synchronized void ensureDefaultCallbackRegistered() {
        // Returns at once after the first success. While the context is missing or the service is
        // not a ConnectivityManager, the field stays null and the next call tries again.
        // synchronized keeps two threads from registering the callback twice.
        if (connectivityManager != null) {
            return;
        }
        Context context = AppConfig.getAppContext();
        if (context == null) {
            VaLog.i(TAG, "init: context is null");
            return;
        }
        Object connectivityManagerObj = context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManagerObj instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) connectivityManagerObj;
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
    }

    @SuppressLint("MissingPermission")
    public static Optional<NetworkCapabilities> getActiveNetworkCapabilities() {
        if (connectivityManager == null) {
            VaLog.i(TAG, "isNetworkAvailable: connectivityManager is null");
            return Optional.empty();
        }
        Context context = AppConfig.getAppContext();
        if (context == null) {
            VaLog.i(TAG, "isNetworkAvailable: context is null");
            return Optional.empty();
        }
        // Without ACCESS_NETWORK_STATE the result is empty, so every capability check reports
        // false rather than calling ConnectivityManager.
        boolean permissionFlag = context.checkSelfPermission(
                Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED;
        if (permissionFlag) {
            VaLog.i(TAG, "isNetworkAvailable: No ACCESS_NETWORK_STATE permission");
            return Optional.empty();
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return Optional.empty();
        }
        NetworkCapabilities networkCapabilities =
                connectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities == null) {
            return Optional.empty();
        }
        return Optional.of(networkCapabilities);
    }

    public static boolean queryNetworkAvailable() {
        ensureDefaultCallbackRegistered();
        // Needs only the internet capability, unlike the cellular and wifi checks, which also need
        // validation and the matching transport. A captive-portal network can therefore count as
        // available here but not as wifi connected.
        return getActiveNetworkCapabilities()
            .map(VaNetWorkUtil::hasInternetCapability)
            .orElse(false);
    }

    /**
     * query cellular connected
     *
     * @return boolean
     */
    public static boolean isCellularConnected() {
        ensureDefaultCallbackRegistered();
        return getActiveNetworkCapabilities()
            .map(VaNetWorkUtil::hasCellularCapability)
            .orElse(false);
    }

    /**
     * query wifi connected
     *
     * @return boolean
     */
    public static boolean isWifiConnected() {
        ensureDefaultCallbackRegistered();
        return getActiveNetworkCapabilities()
            .map(VaNetWorkUtil::hasWifiCapability)
            .orElse(false);
    }

    public static Boolean hasInternetCapability(NetworkCapabilities capabilities) {
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static Boolean hasCellularCapability(NetworkCapabilities capabilities) {
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static Boolean hasWifiCapability(NetworkCapabilities capabilities) {
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * 监听网络状态
     *
     * @param listener Consumer<Boolean>
     */
    public static void registerListener(Consumer<Boolean> listener) {
        ensureDefaultCallbackRegistered();
        // Null and already-registered listeners are ignored, so a listener is called once per
        // change however often it registers. It is not called with the current state when it
        // registers.
        if (listener != null && !hasListener(listener)) {
            listeners.add(listener);
        }
        VaLog.d(TAG, "registerNetworkStatus: {}", listeners.size());
    }

    /**
     * 释放监听
     *
     * @param listener Consumer<Boolean>
     */
    public static void unregisterListener(Consumer<Boolean> listener) {
        // Removing a null or unknown listener changes nothing and only logs the current count.
        if (listener != null && hasListener(listener)) {
            listeners.remove(listener);
        }
        VaLog.d(TAG, "unregisterNetworkStatus: {}", listeners.size());
    }

    // The names below are the names some callers use for the methods above.
    public static boolean isNetworkConnected() {
        // Returns the flag kept by the callback and the constructor, not a fresh query of the
        // active network.
        return isNetworkAvailable();
    }

    public static boolean isMobileNetwork() {
        return isCellularConnected();
    }

    public static boolean isNetworkListenerRegistered(Consumer<Boolean> listener) {
        return hasListener(listener);
    }

    public static void registerNetworkListener(Consumer<Boolean> listener) {
        registerListener(listener);
    }

    public static void unregisterNetworkListener(Consumer<Boolean> listener) {
        unregisterListener(listener);
    }
}

/*
 * Keeps a process-wide cached flag saying whether the default network offers internet capability,
 * and passes changes on to registered Consumer<Boolean> listeners. initConnectivityManager fetches
 * the system ConnectivityManager once and registers a default-network callback with it. That
 * callback flips the volatile flag and notifies listeners, but only when the state actually
 * changes. The constructor, checkNetworkAvailable and registerListener all call
 * initConnectivityManager, so a failed first attempt, for example while the app context is still
 * null, is retried later. isConnected only reads the cached flag, while checkNetworkAvailable
 * queries the system directly.
 */
package com.huawei.vassistant.service.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * VA网络工具类
 *
 */
public class VaNetWorkUtil {
    /**
     * Volatile so that a value written from the network callback is visible to any thread calling
     * isConnected.
     */
    public static volatile boolean networkAvailable;

    /**
     * Copy-on-write, so the callback can iterate over a snapshot while other threads register or
     * unregister listeners.
     */
    public static final CopyOnWriteArrayList<Consumer<Boolean>> listeners = new CopyOnWriteArrayList<>();

    public static ConnectivityManager connectivityManager;

    /**
     * VA初始化网络工具类
     */
    public VaNetWorkUtil() {
        // Every construction repeats initialisation, which does nothing once the manager is set,
        // and overwrites the shared flag with a fresh check.
        VaLog.debug("VaNetWorkUtil", "init");
        // Initialize system connectivityManager instance
        initConnectivityManager();
        // Check the network immediately and cache the status
        networkAvailable = checkNetworkAvailable();
    }

    public static final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(@NonNull Network network) {
            // Network available
            VaLog.info("VaNetWorkUtil", "onAvailable:" + getListeners().size());
            // Change the network status
            if (isConnected()) {
                VaLog.e("VaNetWorkUtil", "onAvailable:Not change");
                return;
            }
            setNetworkAvailable(true);
            for (Consumer<Boolean> listener : getListeners()) {
                listener.accept(true);
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            // Network interrupted
            VaLog.info("VaNetWorkUtil", "onLost:" + getListeners().size());
            // Change the network status
            if (!isConnected()) {
                VaLog.e("VaNetWorkUtil", "onLost:Not change");
                return;
            }
            setNetworkAvailable(false);
            for (Consumer<Boolean> listener : getListeners()) {
                listener.accept(false);
            }
        }
    };

    public static CopyOnWriteArrayList<Consumer<Boolean>> getListeners() {
        return listeners;
    }

    /**
     * 检查网络是否可用
     *
     * @return 网络是否可用
     */
    public static boolean isConnected() {
        return networkAvailable;
    }

    /**
     * Synchronized and null-guarded so the callback is registered at most once; a null context or
     * a non-ConnectivityManager service leaves the field null, and the next call tries again.
     */
    public static synchronized void initConnectivityManager() {
        if (connectivityManager == null) {
            Context context = AppConfig.getAppContext();
            if (context == null) {
                VaLog.e("VaNetWorkUtil", "init: context is null");
                return;
            }
            Object systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (systemService instanceof ConnectivityManager) {
                connectivityManager = (ConnectivityManager) systemService;
                connectivityManager.registerDefaultNetworkCallback(networkCallback);
            }
        }
    }

    /**
     * 检查网络是否可用
     *
     * @return 网络是否可用
     */
    public static boolean checkNetworkAvailable() {
        // 避免初始化失败的情况
        initConnectivityManager();
        // Still null if the context was unavailable; the method then reports no network instead of
        // throwing.
        if (connectivityManager == null) {
            VaLog.e("VaNetWorkUtil", "isNetworkAvailable: connectivityManager is null");
            return false;
        }
        Context context = AppConfig.getAppContext();
        if (context == null) {
            VaLog.e("VaNetWorkUtil", "isNetworkAvailable: context is null");
            return false;
        }
        // 检查网络状态权限，否则可能会抛出异常
        int result = context.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        // Without ACCESS_NETWORK_STATE the later ConnectivityManager queries may throw, so the
        // method reports no network instead.
        if (result != PackageManager.PERMISSION_GRANTED) {
            VaLog.e("VaNetWorkUtil", "isNetworkAvailable: No ACCESS_NETWORK_STATE permission");
            return false;
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return false;
        }
        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
        if (nc == null) {
            return false;
        }
        // NET_CAPABILITY_INTERNET means the network claims internet access; it does not mean
        // connectivity has been validated.
        return nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setNetworkAvailable(boolean networkAvailable) {
        return VaNetWorkUtil.networkAvailable = networkAvailable;
    }

    /**
     * 注册网络连接状态监听
     *
     * @param consumer 监听网络变化
     */
    public static void registerListener(Consumer<Boolean> consumer) {
        // 避免初始化失败的情况
        initConnectivityManager();
        // 注册监听
        if (consumer != null && !containsListener(consumer)) {
            // Duplicates are detected with equals, so adding the same consumer instance twice has
            // no effect; a new listener learns the current state only through later changes or by
            // calling isConnected.
            listeners.add(consumer);
        }
        VaLog.info("VaNetWorkUtil", "registerNetworkStatus:" + listeners.size());

    }

    public static boolean containsListener(Consumer<Boolean> consumer) {
        return listeners.contains(consumer);
    }

    /**
     * 取消注册网络状态
     *
     * @param consumer 监听网络变化
     */
    public static void unregisterListener(Consumer<Boolean> consumer) {
        // 取消注册监听
        if (consumer != null && containsListener(consumer)) {
            // Removing a consumer that was never added only logs the unchanged count.
            listeners.remove(consumer);
        }
        VaLog.info("VaNetWorkUtil", "unregisterNetworkStatus:" + listeners.size());
    }
}

package com.huawei.hiscenario.service.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.WiFiUtil;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the module's pages when the network comes or goes. It listens to the system only while a
 * page is registered.
 */
public final class NetWorkChangeReceiver extends BroadcastReceiver {
    private static final NetWorkChangeReceiver INSTANCE = new NetWorkChangeReceiver();

    private final CopyOnWriteArrayList<OnNetWorkChangeListener> listeners = new CopyOnWriteArrayList<>();

    private boolean registered;

    private NetWorkChangeReceiver() {
    }

    public static NetWorkChangeReceiver getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(OnNetWorkChangeListener listener) {
        if (listener == null) {
            return;
        }
        listeners.addIfAbsent(listener);
        Context context = AppContext.getContext();
        if (!registered && context != null) {
            context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            registered = true;
        }
    }

    public synchronized void unregisterListener(OnNetWorkChangeListener listener) {
        listeners.remove(listener);
        Context context = AppContext.getContext();
        if (registered && listeners.isEmpty() && context != null) {
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                FastLogger.warn("network receiver was not registered");
            }
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = WiFiUtil.isNetworkConnected(context);
        for (OnNetWorkChangeListener listener : listeners) {
            listener.onNetWorkChange(isConnected);
        }
    }

    public interface OnNetWorkChangeListener {
        void onNetWorkChange(boolean isConnected);
    }
}

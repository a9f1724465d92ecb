package com.huawei.hiscenario;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

import com.huawei.hiscenario.common.util.AppContext;
import com.huawei.hiscenario.common.util.WiFiUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the registered pages when the network comes or goes, on the main thread. The system is
 * watched only while at least one page listens.
 */
public final class ListenerRegistry {
    public static final ListenerRegistry INSTANCE = new ListenerRegistry();

    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ConnectivityManager.NetworkCallback networkCallback;

    private ListenerRegistry() {
    }

    public synchronized void registerListener(NetworkListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (networkCallback == null) {
            watch();
        }
    }

    public synchronized void unregisterListener(NetworkListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && networkCallback != null) {
            ConnectivityManager manager = connectivityManager();
            if (manager != null) {
                manager.unregisterNetworkCallback(networkCallback);
            }
            networkCallback = null;
        }
    }

    private void watch() {
        ConnectivityManager manager = connectivityManager();
        if (manager == null) {
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                notifyListeners(true);
            }

            @Override
            public void onLost(Network network) {
                notifyListeners(WiFiUtil.isNetworkConnected(AppContext.getContext()));
            }
        };
        manager.registerDefaultNetworkCallback(networkCallback);
    }

    private void notifyListeners(boolean connected) {
        mainHandler.post(() -> {
            for (NetworkListener listener : listeners) {
                listener.onNetworkChanged(connected);
            }
        });
    }

    private static ConnectivityManager connectivityManager() {
        Context context = AppContext.getContext();
        return context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * A page that reacts to the network coming (true) or going (false).
     */
    public interface NetworkListener {
        void onNetworkChanged(boolean connected);
    }
}

/*
 * Once registered with ConnectivityManager, relays its network callbacks to a NetworkListener.
 * Each of the three overridden callbacks first runs the superclass handler, then logs, then passes
 * the same arguments on to the listener.
 */
package com.huawei.vassistant.video.control;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.video.listener.NetworkListener;

/**
 * NetworkCallbackImpl
 *
 */
public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {
    private static final String TAG = "NetworkCallbackImpl";

    /**
     * May be null, in which case every callback only logs. The field is public and each callback
     * reads its current value, so a listener assigned after construction also receives events.
     */
    public NetworkListener listener;

    public NetworkCallbackImpl(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        VaLog.info(TAG, "onAvailable: network connected");
        if (listener != null) {
            listener.onNetworkAvailable(network);
        }
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        VaLog.info(TAG, "onCapabilitiesChanged: network change");
        if (listener != null) {
            listener.onNetworkCapabilitiesChanged(network, networkCapabilities);
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        VaLog.info(TAG, "onLost: network disconnected");
        if (listener != null) {
            listener.onNetworkLost(network);
        }
    }
}

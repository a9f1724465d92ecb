package com.huawei.rnsdk.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.rnsdk.util.Logger;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Used to pass down network status
 */
public class NetworkStatusChangedManager extends BroadcastReceiver {
    /**
     * the change is invalid
     */
    public static final int INVALID = -1;

    /**
     * change from normal to connect fail
     */
    public static final int NORMAL_TO_FAIL = 0;

    /**
     * change from fail to connect
     */
    public static final int FAIL_TO_NORMAL = 1;

    /**
     * no change about connect
     */
    public static final int NO_CHANGE = 2;

    /**
     * 权限
     */
    public static final String PERMISSION_CLICK_STATUS_BAR_OR_DOCK_PUBLIC = "huawei.android.permission."
            + "HW_SIGNATURE_OR_SYSTEM";

    private static final String TAG = NetworkStatusChangedManager.class.getSimpleName();


    /**
     * Starts true and is overwritten from the system connectivity state on every dispatch.
     */
    private boolean mIsConnected = true;

    /**
     * One listener per scene key. Soft references let listeners be collected under memory
     * pressure; cleared ones are skipped on dispatch.
     */
    private Map<String, SoftReference<OnNetworkChangedListener>> mChangeObserverList
            = new ConcurrentHashMap<String, SoftReference<OnNetworkChangedListener>>();

    private NetworkStatusChangedManager() {
    }

    /**
     * Starts false, so the first changed dispatch that finds a connection reports FAIL_TO_NORMAL,
     * not NO_CHANGE.
     */
    private boolean mLastIsConnected;

    /**
     * get Instance
     *
     * @return NetworkStatusChangedManager
     */
    public static NetworkStatusChangedManager getInstance() {
        return NetworkStatusChangeLoader.getInstance();
    }

    /**
     * Returns INVALID whenever isChanged is false, whatever the states. Otherwise it compares with
     * the previous dispatch: last false and now true gives FAIL_TO_NORMAL (1), and equal values
     * give NO_CHANGE (2).
     */
    private int getStatusChange(boolean isConnected, boolean isChanged) {
        if (!isChanged) {
            return INVALID;
        }
        int statusChanged = NO_CHANGE;
        if (mLastIsConnected == isConnected) {
            statusChanged = NO_CHANGE;
        } else if (!mLastIsConnected && isConnected) {
            statusChanged = FAIL_TO_NORMAL;
        } else if (mLastIsConnected && !isConnected) {
            statusChanged = NORMAL_TO_FAIL;
        }

        return statusChanged;
    }

    private boolean isNetworkAvailable(Context ctx) {
        if (ctx == null) {
            return false;
        }

        ConnectivityManager connectMgr =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr == null) {
            return false;
        }
        try {
            NetworkInfo netWorkInfo = connectMgr.getActiveNetworkInfo();
            // Only CONNECTED counts. A null active network or a CONNECTING state reports
            // disconnected.
            if (netWorkInfo != null && netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        } catch (Exception e) {
            Logger.e(TAG, "isNetworkAvailable getAllNetworkInfo exception" + e.getMessage());
        }
        return false;
    }

    /**
     * network status changed
     *
     * @param isConnected true is connected or false is not
     * @param isChanged   true is changed or false is not
     */
    private void networkStatusChanged(boolean isConnected, boolean isChanged) {
        int changeStatus = getStatusChange(isConnected, isChanged);
        for (SoftReference<OnNetworkChangedListener> observer : mChangeObserverList.values()) {
            OnNetworkChangedListener listener = observer.get();
            if (listener != null) {
                listener.onNetworkChanged(isConnected, changeStatus);
            }
        }
        // Recorded after notifying, so listeners see the transition relative to the previous
        // dispatch. It is also recorded when isChanged is false.
        mLastIsConnected = isConnected;
    }

    /**
     * Add onNetwork change listener
     *
     * @param scene    the key used to map with callback
     * @param listener the network change callback
     */
    public void addNetworkChangeListener(String scene, OnNetworkChangedListener listener) {
        if (scene == null || listener == null) {
            return;
        }

        Reference<OnNetworkChangedListener> reference = mChangeObserverList.get(scene);

        if (null != reference) {
            // Clearing the replaced reference stops the old listener being reached through it.
            reference.clear();
        }

        reference = new SoftReference<OnNetworkChangedListener>(listener);
        mChangeObserverList.put(scene, (SoftReference<OnNetworkChangedListener>) reference);
    }

    /**
     * Dispatch the current network status to the listeners
     *
     * @param ctx      the context
     * @param isChange true if the status may have changed
     */
    public void dispatchNetworkStatus(Context ctx, boolean isChange) {
        mIsConnected = isNetworkAvailable(ctx);
        networkStatusChanged(mIsConnected, isChange);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i(TAG, "NetworkStatus is Change");
        dispatchNetworkStatus(context, true);
    }

    /**
     * Allow onNetwork event
     *
     * @param ctx the context
     */
    public void registerNetworkReceiver(Context ctx) {
        if (ctx == null) {
            Logger.e(TAG, "registerNetworkReceiver ctx is null");
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Only broadcasters holding this permission can deliver to this receiver.
        ctx.registerReceiver(this, filter, PERMISSION_CLICK_STATUS_BAR_OR_DOCK_PUBLIC, null);
    }

    /**
     * remove a network listener
     *
     * @param scene    the scene value is the key
     * @param listener the listener will be removed
     */
    public void removeNetworkChangeListener(String scene, OnNetworkChangedListener listener) {
        if (scene == null && listener == null) {
            return;
        }

        // The scene takes priority. The listener is matched only when the scene is null.
        if (null != scene) {
            mChangeObserverList.remove(scene);
            return;
        }

        for (Map.Entry<String, SoftReference<OnNetworkChangedListener>> observer : mChangeObserverList.entrySet()) {
            // Identity comparison. Cleared references return null and never match. Only the first
            // match is removed.
            if (observer.getValue().get() == listener) {
                mChangeObserverList.remove(observer.getKey());
                break;
            }
        }
    }

    /**
     * Disallow onNetwork event
     *
     * @param ctx the context
     */
    public void unregisterNetworkReceiver(Context ctx) {
        if (ctx == null) {
            Logger.e(TAG, "unregisterNetworkReceiver ctx is null");
            return;
        }
        try {
            ctx.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "unregisterNetworkReceiver exception");
        }
    }

    /**
     * Define the network change callback
     *
     */
    public interface OnNetworkChangedListener {
        /**
         * network status change callback
         *
         * @param isConnected  true is connected or false is not
         * @param changeStatus one of INVALID, NORMAL_TO_FAIL, NO_CHANGE, FAIL_TO_NORMAL
         */
        void onNetworkChanged(boolean isConnected, int changeStatus);
    }

    /**
     * Load singleton mode objects
     */
    public static class NetworkStatusChangeLoader {
        /**
         * Created when the holder class is first initialized, which the JVM makes thread-safe.
         */
        private static final NetworkStatusChangedManager INSTANCE = new NetworkStatusChangedManager();

        private NetworkStatusChangeLoader() {
        }

        public static NetworkStatusChangedManager getInstance() {
            return INSTANCE;
        }
    }
}

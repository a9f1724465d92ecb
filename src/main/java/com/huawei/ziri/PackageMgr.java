package com.huawei.ziri;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VALog;

/**
 * Tells its listener when an app is installed, removed or changed, so the grammar can be updated.
 */
public class PackageMgr {
    private static final String TAG = "PackageMgr";

    /**
     * Told on every package change.
     */
    public interface OnPackageChangedListener {
        void onPackageChanged();
    }

    private OnPackageChangedListener mListener;

    private BroadcastReceiver mReceiver;

    public void setOnPackageChangedListener(OnPackageChangedListener listener) {
        mListener = listener;
    }

    public void startPackageStateListener() {
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                VALog.d(TAG, "package changed: " + intent.getAction());
                OnPackageChangedListener listener = mListener;
                if (listener != null) {
                    listener.onPackageChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        filter.addDataScheme("package");
        VAssistantConfig.getAppContext().registerReceiver(mReceiver, filter);
    }

    public void destroy() {
        if (mReceiver != null) {
            VAssistantConfig.getAppContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        mListener = null;
    }
}

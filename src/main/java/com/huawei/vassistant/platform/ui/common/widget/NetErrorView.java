/*
 * Shows a no-network tip with a shortcut to wireless settings, visible only while the network is
 * unavailable. It subscribes a stored listener to network changes at construction and unsubscribes
 * on detach. On reattach it rereads the current state and subscribes again. Every state change is
 * posted, so visibility updates run on the UI thread.
 */
package com.huawei.vassistant.platform.ui.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.R;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * description 无网络提示视图
 */
public class NetErrorView extends LinearLayout {
    private static final String TAG = "NetErrorView";
    /**
     * Kept as one instance so the same object is passed to both register and unregister. A fresh
     * method reference would be a different object.
     */
    public final Consumer<Boolean> networkListener;

    private boolean isDetached;

    public NetErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This is assigned before initView, which registers it.
        networkListener = this::onNetworkChanged;
        initView(context);
    }

    private void setNetWorkState(boolean isNetworkOk) {
        // post queues the update on the view's message queue, whichever thread reports the change.
        post(() -> updateVisibility(isNetworkOk));
    }

    public final void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.network_anomaly_tip_view, this);
        Optional.ofNullable(view.findViewById(R.id.set_network))
            .ifPresent(this::bindSettingsClick);
        setNetWorkState(VaNetWorkUtil.queryNetworkAvailable());
        // Registered here, unregistered in onDetachedFromWindow and registered again on reattach.
        setNetworkListening(true);
    }

    public final void openNetworkSettings(View view) {
        ActivityUtil.jumpToWirelessSettings(getContext());
    }

    /**
     * The argument comes from a findViewById result and must be a View.
     */
    public final void bindSettingsClick(Object settingView) {
        ((View) settingView).setOnClickListener(this::openNetworkSettings);
    }

    public final void onNetworkChanged(Boolean isNetworkOk) {
        VaLog.d(TAG, "networkConsumer isNetworkOk: {}", isNetworkOk);
        setNetWorkState(isNetworkOk);
    }

    public final void updateVisibility(boolean isNetworkOk) {
        setVisibility(isNetworkOk ? View.GONE : View.VISIBLE);
    }

    /**
     * The parameter chooses register (true) or unregister (false); it is not the network state.
     */
    public void setNetworkListening(boolean isNetworkOk) {
        if (isNetworkOk) {
            VaNetWorkUtil.registerListener(networkListener);
        } else {
            VaNetWorkUtil.unregisterListener(networkListener);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach is skipped because the constructor already registered. Only a view that
        // was detached earlier registers again, so there is no duplicate subscription.
        if (isDetached) {
            isDetached = false;
            setNetWorkState(VaNetWorkUtil.queryNetworkAvailable());
            setNetworkListening(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        VaLog.d(TAG, "onDetachedFromWindow");
        setNetworkListening(false);
        isDetached = true;
    }
}

/*
 * Base message-bus listener that also follows network availability. The constructor registers
 * networkConsumer with VaNetWorkUtil. Each change passes through onNetworkChanged, which calls
 * onAvailable or onLost, and destroy unregisters the same consumer. Subclasses override
 * onAvailable and onLost, while onReceive and onResponse do nothing here.
 */
package com.huawei.vassistant.sondclone.ui.listener;

import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.api.VaEventListener;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;

import java.util.function.Consumer;

/**
 * 基础的listener
 *
 */
public class BaseListener implements VaEventListener {
    private static final String TAG = "BaseListener";

    /**
     * Stored in a field so that the exact instance that was registered can later be handed to
     * unregisterListener.
     */
    public Consumer<Boolean> networkConsumer = (isAvailable) -> {
        onNetworkChanged(isAvailable);
    };

    public BaseListener() {
        // Runs during superclass construction, before any subclass constructor body has assigned
        // its own fields.
        registerNetworkCallback();
    }

    public final void registerNetworkCallback() {
        VaNetWorkUtil.registerListener(networkConsumer);
    }

    /**
     * 销毁时调用
     */
    public void destroy() {
        // A listener that is never destroyed stays registered with VaNetWorkUtil.
        unregisterNetworkCallback();
    }

    /**
     * 监听网络变换
     *
     * @param isAvailable 网络是否可用
     */
    public final void onNetworkChanged(Boolean isAvailable) {
        VaLog.info(TAG, "networkConsumer {}", isAvailable);
        if (isAvailable) {
            onAvailable();
        } else {
            onLost();
        }
    }

    /**
     * 网络可用
     */
    public void onAvailable() {
        VaLog.debug(TAG, "onAvailable");
    }

    /**
     * 网络不可用
     */
    public void onLost() {
        VaLog.debug(TAG, "onLost");
    }

    /**
     * 注销网络监听
     */
    public final void unregisterNetworkCallback() {
        VaNetWorkUtil.unregisterListener(networkConsumer);
    }

    @Override
    public void onReceive(VaMessage message) {
    }

    @Override
    public void onResponse(VaMessage message) {
    }
}

package com.huawei.vassistant.commonservice.api.fence.listener;

import android.os.Bundle;

/**
 * Fence Action callback interface
 *
*/
public interface OnFenceActionListener {

    /**
     * onReceived
     * @param errorCode errorCode
     * @param bundle fence bundle
     */
    void onReceived(int errorCode, Bundle bundle);

    /**
     * onFenceConnected
     */
    void onFenceConnected();

    /**
     * onFenceDisconnected
     */
    void onFenceDisconnected();
}

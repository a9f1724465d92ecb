/*
 * Wraps a ManualConnection for a caller that wants result bundles back. The constructor wires the
 * listener in as the connection's result handler, handleIntent forwards incoming intents to the
 * connection, and destroy unregisters the remote callback and then tears the connection down.
 */
package com.huawei.vassistant.phoneaction.manual;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.common.HiVoiceServiceConnection;

public class ManualConnectionManager {
    public static final String TAG = "ManualConnectionManager";

    public interface ManualChangedListener {
        void onResult(Bundle bundle);

    }

    public HiVoiceServiceConnection connection;

    public ManualConnectionManager(ManualChangedListener manualChangedListener) {
        VaLog.i(TAG, "init");
        connection = new ManualConnection();
        // The method reference hands each result bundle from the connection straight to the
        // listener.
        connection.init(manualChangedListener::onResult);
    }

    public void destroy() {
        VaLog.i(TAG, "manager destroy");
        if (connection != null) {
            // The remote callback is unregistered first, then the connection is destroyed.
            connection.unRegisterRemoteCallback();
            connection.destroy();
        }
    }

    public void handleIntent(Intent intent) {
        if (connection != null) {
            connection.handleRemoteEvent(intent);
        }
    }

}

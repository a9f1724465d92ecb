/*
 * Bound service whose binder lets a connected client push profile updates, which are routed by
 * service id to the coordinator singleton's handlers. getProfile always returns an empty string.
 */
package com.huawei.wakeup.coordination.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.homepanel.linkassistant.IProfileOptInterface;
import com.huawei.wakeup.coordination.WakeupCoordinatorManager;
import com.huawei.wakeup.coordination.utils.Logger;

public class ProfileService extends Service {
    private static final String TAG = "ProfileService";

    private final IProfileOptInterface mProfileOptInterface = new IProfileOptInterface.Stub() {
        @Override
        public String getProfile(String serviceId) {
            Logger.info(TAG, "getProfile:" + serviceId);
            return "";
        }

        @Override
        public void putProfile(String serviceId, String payload) {
            // Empty or null ids are rejected before the switch, because a switch on a null String
            // would throw.
            if (TextUtils.isEmpty(serviceId)) {
                Logger.error(TAG, "service id is empty");
                return;
            }
            WakeupCoordinatorManager manager = WakeupCoordinatorManager.getInstance();
            Logger.info(TAG, "put profile service id is " + serviceId);
            // The payload goes to the handler as it is, without checks here; the disconnect case
            // does not use it.
            switch (serviceId) {
                // 基础数据
                case "homeHubDisconnectState":
                    manager.onDeviceDisconnectToCentral();
                    break;
                case "voiceAssistDevInfo":
                    manager.onDeviceConnectToCentral(payload);
                    break;
                // 唤醒协同
                case "wakeUp":
                    manager.parseCentralCoordinationResult(payload);
                    break;
                // 语音协同
                case "voiceAssist":
                    manager.parseVoiceAssist(payload);
                    break;
                default:
                    // Unknown ids are logged and ignored, so the client gets no error for them.
                    Logger.warn(TAG, "put profile service id is invalid");
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same stub instance, so all clients share one dispatcher.
        return mProfileOptInterface.asBinder();
    }
}

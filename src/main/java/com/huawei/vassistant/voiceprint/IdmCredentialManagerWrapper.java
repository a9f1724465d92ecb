/*
 * Wraps an IdmCredentialManager built for the app context and tracks in a volatile flag whether
 * its service connection is up. Construction starts a connection at once. The connect callback
 * sets the flag, runs an optional follow-up, then deletes a leftover voiceprint credential if one
 * exists. Each call that needs the service first checks the flag. When the flag is false, the call
 * starts a reconnect and returns a sentinel or does nothing, instead of waiting, so callers must
 * try again later. The flag is cleared only by the disconnect callback.
 */
package com.huawei.vassistant.voiceprint;

import android.os.Bundle;

import com.huawei.useriam.useridm.CredentialInfo;
import com.huawei.useriam.useridm.IdmCredentialManager;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintUtil;

/**
 * class IdmCredentialManagerWrapper
 *
 */
public class IdmCredentialManagerWrapper {
    private static final String TAG = "IdmCredentialManagerWrapper";

    public IdmCredentialManager credentialManager =
        IdmCredentialManager.getInstance(AppConfig.getAppContext());

    /**
     * Written by the connect and disconnect callbacks and read by callers on other threads;
     * volatile makes a change made on the callback thread visible to them.
     */
    public volatile boolean connected;

    public IdmCredentialManagerWrapper() {
        // A freshly built wrapper is usually not connected yet, so its first calls may only
        // trigger a reconnect.
        connectIdmService(null);
    }

    /**
     * 连接 IdmCredential 服务
     *
     * @code private IdmCredentialManagerWrapper manager = new IdmCredentialManagerWrapper();
     * public void fun() {
     *     manager.connectIdmService(null);
     * }
     */
    public void connectIdmService(Runnable afterConnected) {
        VaLog.d(TAG, "connectIdmService");
        credentialManager.connectIdmService(new IdmCredentialManager.IIdmConnectCallback() {
            @Override
            public void onConnected() {
                VaLog.d(TAG, "connected!");
                connected = true;
                // Runs after the flag is set, so the follow-up can use the guarded calls directly.
                if (afterConnected != null) {
                    afterConnected.run();
                }
                // Runs on every successful connect, including reconnects started by the guarded
                // calls.
                deleteUserCredentialIfExist();
            }

            @Override
            public void onDisconnect(int i) {
                VaLog.d(TAG, "disconnected! {}", i);
                connected = false;
            }
        });
    }

    /**
     * 删除生物特征信息
     *
     * @param info 根据{@link VoicePrintUtil#buildCredentialInfo()}构建info
     * @code private IdmCredentialManagerWrapper manager = new IdmCredentialManagerWrapper();
     * public void delFun() {
     *     manager.deleteUserCredential(VoicePrintUtil.buildCredentialInfo(),
     *     new IdmCredentialManager.IIdmCallback() {
     *         @Override
     *         public void onEvent(int featureType, int eventId, Bundle extInfo) {
     *              // nothing
     *         }
     *         @Override
     *         public void onResult(int result, Bundle extInfo) {
     *             // nothing
     *         }
     *     });
     * }
     */
    public void deleteUserCredential(
        CredentialInfo info, IdmCredentialManager.IIdmCallback callback) {
        if (!connected) {
            VaLog.i(TAG, "deleteUserCredential isConnected false, reconnect");
            // The delete request is dropped, not queued, and the callback is never invoked in this
            // case.
            connectIdmService(null);
            return;
        }
        credentialManager.deleteUserCredential(info, callback);
    }

    public final void deleteUserCredentialIfExist() {
        int isCredentialExist = isCredentialExist(VoicePrintUtil.buildCredentialInfo());
        long challenge = AppManager.BaseStorage.appSharePrefsKv.getLong("key_voice_challenge", 0L);
        // A credential is removed only when it exists (result 0) and no enrollment challenge is
        // stored. Example: result 0 with stored challenge 0 deletes it; a stored challenge of
        // 12345 keeps it; a result of -1 (not connected) skips the delete.
        if (isCredentialExist == 0 && challenge == 0L) {
            VaLog.d(TAG, "deleteUserCredentialIfExist");
            deleteUserCredential(VoicePrintUtil.buildCredentialInfo(),
                new IdmCredentialManager.IIdmCallback() {
                @Override
                public void onEvent(
                    int featureType, int eventId, Bundle extInfo) {
                    VaLog.d(TAG, "onEvent type:{}  event:{}", featureType, eventId);
                }

                @Override
                public void onResult(int result, Bundle extInfo) {
                    VaLog.d(TAG, "onResult result:{}", result);
                }
            });
        }
    }

    /**
     * 断开idm
     */
    public void disconnectIdmService() {
        if (connected) {
            // Only asks the service to disconnect; the flag stays true until the onDisconnect
            // callback clears it.
            credentialManager.disconnectIdmService();
        }
    }

    /**
     * idm实例是否连接
     *
     * @return 是否连接
     */
    public boolean isConnected() {
        return connected;
    }

    /**
     * 用户是否已经录制声纹信息
     *
     * @param info 根据{@link VoicePrintUtil#buildCredentialInfo()}构建info
     * @return 0:已经录制声纹
     */
    public int isCredentialExist(CredentialInfo info) {
        if (!connected) {
            VaLog.i(TAG, "isCredentialExist isConnected false, reconnect");
            connectIdmService(null);
            // -1 means "unknown, not connected" and is distinct from 0, which means a voiceprint
            // is enrolled.
            return -1;
        }

        int ret = credentialManager.isCredentialExist(info);
        VaLog.d(TAG, "isCredentialExist:{}", ret);
        return ret;
    }

    /**
     * 预添加凭据
     *
     * @return challenge
     */
    public long preAdd() {
        if (!connected) {
            VaLog.i(TAG, "preAdd isConnected false, reconnect");
            connectIdmService(null);
            // 0 returned when disconnected is the same value used elsewhere as "no challenge
            // stored".
            return 0L;
        }

        return credentialManager.preAdd();
    }
}

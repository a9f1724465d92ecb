/*
 * A process-wide singleton that connects to the credential service on a shared thread pool and
 * always ends disconnected. If a voiceprint credential exists, it deletes it; when the delete
 * result arrives, it turns the voiceprint switch off, clears the stored challenge and disconnects.
 * If no credential exists, it disconnects right away.
 */
package com.huawei.vassistant.voiceprint;

import android.os.Bundle;

import com.huawei.useriam.useridm.IdmCredentialManager;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.phonebase.voiceprint.VoicePrintUtil;

import java.util.concurrent.Executor;

/**
 * class VoicePrintSettingManager
 *
 */
public class VoicePrintSettingManager {
    private static final String TAG = "VoicePrintSettingManager";

    public IdmCredentialManager credentialManager =
        IdmCredentialManager.getInstance(AppConfig.getAppContext());
    public VoicePrintSettingManager() {
        // Set in the constructor, so it is ready before any connectIdmService call through
        // getInstance.
        executor = AppExecutors.multiPool.getThreadPool();
    }

    /**
     * 声纹管理单例
     *
     * @return 声纹管理
     */
    public static VoicePrintSettingManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 连接声纹服务
     */
    public void connectIdmService() {
        credentialManager.connectIdmService(executor, new IdmCredentialManager.IIdmConnectCallback() {
            @Override
            public void onConnected() {
                checkCredentialAndCleanup();
            }

            @Override
            public void onDisconnect(int i) {
                VaLog.d(TAG, "on disconnect:{}", i);
            }
        });
    }

    public final void checkCredentialAndCleanup() {
        int isCredentialExist = credentialManager.isCredentialExist(VoicePrintUtil.buildCredentialInfo());
        VaLog.d(TAG, "isCredentialExist:{}", isCredentialExist);
        // 0 means a credential exists; any other result skips the delete.
        if (isCredentialExist == 0) {
            deleteCredential();
            return;
        }
        credentialManager.disconnectIdmService();
    }

    public final void deleteCredential() {
        credentialManager.deleteUserCredential(VoicePrintUtil.buildCredentialInfo(),
            new IdmCredentialManager.IIdmCallback() {
            @Override
            public void onEvent(int featureType, int eventId, Bundle extInfo) {
                VaLog.d(TAG, "onEvent type:{} event:{}", featureType, eventId);
            }

            @Override
            public void onResult(int result, Bundle extInfo) {
                // Runs whatever the result value is, so the switch and challenge are reset even
                // when the delete reports a non-zero result.
                VaLog.d(TAG, "onResult result:{}", result);
                VassistantConfig.setVoicePrintSwitch(false);
                AppManager.BaseStorage.appSharePrefsKv.set("key_voice_challenge", 0L);
                // The qualified this refers to the outer manager's credential manager.
                VoicePrintSettingManager.this.credentialManager.disconnectIdmService();
            }
        });
    }

    public Executor executor;

    /**
     * The holder is initialized on the first getInstance call, and JVM class initialization
     * creates the instance only once.
     */
    public static class InstanceHolder {
        public static final VoicePrintSettingManager INSTANCE = new VoicePrintSettingManager();
    }
}

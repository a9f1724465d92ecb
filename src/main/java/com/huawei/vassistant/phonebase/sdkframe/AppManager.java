/*
 * Holds process-wide static instances of the SDK provider, the recognition proxy and the decision
 * proxy, and, in the nested BaseStorage class, the key-value stores obtained from the storage
 * classes' static accessors. Callers elsewhere reach these services through the constants rather
 * than creating their own.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import com.huawei.vassistant.phonebase.storage.AgentSoundShareStorage;
import com.huawei.vassistant.phonebase.storage.AppShareKvStorage;
import com.huawei.vassistant.phonebase.storage.AppSharePrefsKvStorage;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.GlobalKvStorage;
import com.huawei.vassistant.phonebase.storage.SecureKvStorage;
import com.huawei.vassistant.phonebase.storage.StorageManager;
import com.huawei.vassistant.phonebase.storage.SystemKvStorage;

/**
 * proxy for application
 *
 */
public abstract class AppManager {
    /**
     * Created when AppManager is first initialised; ReportUtils, RecognizeProxy and other classes
     * call the SDK through this one instance.
     */
    public static final PhoneAiProvider SDK = new PhoneAiProvider();
    public static final RecognizeProxy RECOGNIZE = new RecognizeProxy();
    public static final DecisionProxy DECISION = new DecisionProxy();

    /**
     * store ,共享存储
     */
    public static class BaseStorage {
        /**
         * BaseStorage is a separate nested class, so its stores are obtained when BaseStorage is
         * first used, not when AppManager is. The primary and secondary stores come from two
         * different accessors of AppShareKvStorage.
         */
        public static final BasePlatformStorageInterface.Kv APP_SHARE_KV_PRIMARY = AppShareKvStorage.getShareInstance();

        public static final BasePlatformStorageInterface.Kv APP_SHARE_KV_SECONDARY =
                AppShareKvStorage.getPrivateInstance();
        public static final BasePlatformStorageInterface.Kv APP_SHARE_PREFS_KV =
                AppSharePrefsKvStorage.getInstance();

        public static final BasePlatformStorageInterface.Kv SECURE_KV =
                SecureKvStorage.getInstance();

        public static final BasePlatformStorageInterface.Kv GLOBAL_KV =
                GlobalKvStorage.getInstance();

        public static final BasePlatformStorageInterface.Kv SYSTEM_KV =
                SystemKvStorage.getInstance();

        public static final StorageManager STORAGE_MANAGER =
                StorageManager.getInstance();
        public static final BasePlatformStorageInterface.Kv AGENT_USER_TONE_SHARE_KV =
                AgentSoundShareStorage.getInstance();

        /**
         * The same stores under the names most callers use.
         */
        public static final BasePlatformStorageInterface.Kv appShareKvPrimary = APP_SHARE_KV_PRIMARY;
        /**
         * Each lowercase alias is assigned the constant above it, so both names refer to the same
         * object; the global, system and storage-manager entries have no alias.
         */
        public static final BasePlatformStorageInterface.Kv appShareKvSecondary = APP_SHARE_KV_SECONDARY;
        public static final BasePlatformStorageInterface.Kv appSharePrefsKv = APP_SHARE_PREFS_KV;
        public static final BasePlatformStorageInterface.Kv secureKv = SECURE_KV;
        public static final BasePlatformStorageInterface.Kv agentSoundShareKv = AGENT_USER_TONE_SHARE_KV;

    }
}

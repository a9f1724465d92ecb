/*
 * Holds the platform's process-wide shared objects as static final fields. Service proxies and the
 * shared KitUiMessageDispatcher sit at the top level. Location, thread-pool and key-value storage
 * handles are grouped in the nested State, Tools and Storage classes. The JVM initializes each
 * nested class on its first use, so touching Tools.mainHandler builds the pools and handlers
 * without initializing the Storage class. Callers reach all these members statically, and the
 * singleton returned by getInstance carries only the two lifecycle hooks, which just log.
 */
package com.huawei.vassistant.phonebase.sdkframe;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.huawei.vassistant.phonebase.messagebus.executor.HandlerExecutor;
import com.huawei.vassistant.phonebase.messagebus.executor.HandlerPool;
import com.huawei.vassistant.phonebase.sdkframe.message.KitUiMessageDispatcher;
import com.huawei.vassistant.phonebase.sdkframe.sdk.AiProviderProxy;
import com.huawei.vassistant.phonebase.storage.AppShareKvStorage;
import com.huawei.vassistant.phonebase.storage.AppSharePrefsKvStorage;
import com.huawei.vassistant.phonebase.storage.GlobalKvStorage;
import com.huawei.vassistant.phonebase.storage.PlatformStorageInterface;
import com.huawei.vassistant.phonebase.storage.SecureKvStorage;
import com.huawei.vassistant.phonebase.storage.StorageManager;
import com.huawei.vassistant.phonebase.storage.SystemKvStorage;
import com.huawei.vassistant.phonebase.tools.MultiThreadPool;
import com.huawei.vassistant.phonebase.tools.ScheduledThreadPool;
import com.huawei.vassistant.phonebase.tools.SingleThreadPool;
import com.huawei.vassistant.phonebase.tools.VassistantThreadPool;
import com.huawei.vassistant.phonebase.util.LocationService;
import com.huawei.vassistant.phonebase.util.VaLog;

/**
 * app manager of platform
 *
 */
public class PlatformAppMgr {

    /**
     * aiprovider proxy
     */
    public static final AiProviderProxy aiProviderProxy = new AiProviderProxy();

    /**
     * RecognizeProxy
     */
    public static final RecognizeProxy recognizeProxy = new RecognizeProxy();

    /**
     * DecisionProxy
     */
    public static final DecisionProxy decisionProxy = new DecisionProxy();

    /**
     * KitUiMessageDispatcher
     */
    public static final KitUiMessageDispatcher kitUiMessageDispatcher = new KitUiMessageDispatcher();

    /**
     * Private, so the only instance is the one SingletonHolder creates; the static members above
     * need no instance at all.
     */
    private PlatformAppMgr() {

    }

    /**
     * state
     */
    public static class State {
        /**
         * location service
         */
        public static final LocationService locationService = LocationService.getInstance();
    }

    /**
     * Multiple threads pool
     */
    public static class Tools {
        /**
         * Common multi-thread concurrency pool
         */
        public static final VassistantThreadPool threadPool = MultiThreadPool.getInstance();

        /**
         * Common single concurrency pool
         */
        public static final VassistantThreadPool singleThreadPool = SingleThreadPool.getInstance();

        /**
         * Scheduled Task concurrency pool
         */
        public static final ScheduledThreadPool scheduledThreadPool = ScheduledThreadPool.getInstance();

        /**
         * HandlerExecutor class
         */
        public static final HandlerExecutor handlerExecutor = new HandlerPool();

        /**
         * Handler the handler of main loop
         */
        public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * storage
     */
    public static class Storage {
        /**
         * Kv. storage
         */
        public static final PlatformStorageInterface.Kv appShareKv = AppShareKvStorage.getShareInstance();

        /**
         * Kv storage
         */
        public static final PlatformStorageInterface.Kv appShareKvSecondary = AppShareKvStorage.getPrivateInstance();

        /**
         * Kv. storage
         */
        public static final PlatformStorageInterface.Kv appSharePrefsKv = AppSharePrefsKvStorage.getInstance();

        /**
         * Kv. storage
         */
        public static final PlatformStorageInterface.Kv secureKv = SecureKvStorage.getInstance();

        /**
         * Kv. storage
         */
        public static final PlatformStorageInterface.Kv globalKv = GlobalKvStorage.getInstance();

        /**
         * system kv
         */
        public static final PlatformStorageInterface.Kv systemKv = SystemKvStorage.getInstance();

        /**
         * Kv. storage
         */
        public static final StorageManager storageManager = StorageManager.getInstance();
    }

    /**
     * Holder class: the JVM initializes it, and so constructs instance, only when getInstance is
     * first called, and class initialization runs once, so every caller receives the same object.
     */
    private static class SingletonHolder {
        public static final PlatformAppMgr instance = new PlatformAppMgr();

        public static PlatformAppMgr getInstance() {
            return instance;
        }
    }

    /**
     * getInstance
     *
     * @return PlatformAppMgr
     */
    public static PlatformAppMgr getInstance() {
        // Delegates to the holder, which triggers its one-time initialization on the first call.
        return SingletonHolder.getInstance();
    }

    /**
     * onConfigurationChanged
     *
     * @param application application
     */
    public void onConfigurationChanged(Application application) {
        // Only logs the event; the application argument is not read, and none of the shared
        // objects above is rebuilt or refreshed.
        VaLog.i("PlatformAppMgr", "[platform init] app onConfigurationChanged");
    }

    /**
     * onTerminate
     */
    public void onTerminate() {
        // Only logs; none of the pools, handlers, proxies or storages above are shut down or
        // released here.
        VaLog.i("PlatformAppMgr", "[platform init] app onTerminate");
    }
}

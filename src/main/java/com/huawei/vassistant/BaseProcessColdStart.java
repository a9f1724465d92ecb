/*
 * Registers the app's cold-start work with VaBoot and then starts it. start() queues privacy-data
 * transfer, storage init, UI resource preloading, wake-word setup, power-key timing, state caching
 * and telephone service creation as async tasks. It then lets the subclass add its own tasks
 * through startBoot, and only after that calls VaBoot.startAll(). Some tasks are ordered with
 * depend(), which is given the exact Runnable instance registered earlier, so those instances are
 * kept in locals. The single shared instance comes from SingletonHolder.
 */
package com.huawei.vassistant;

import android.app.Application;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.vaboot.VaBoot;
import com.huawei.vassistant.codeboot.SettingInteractor;
import com.huawei.vassistant.common.util.CallDbResetTask;
import com.huawei.vassistant.commonservice.api.call.TelephoneService;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.util.SetPowerkey;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.startup.VoiceStateSession;
import com.huawei.vassistant.voiceui.mainui.floatmic.FloatViewFactory;
import com.huawei.voiceball.cache.VoiceBallResourcePool;

/**
 * Shared cold-start sequence. Subclasses add their own tasks in startBoot, which runs after every
 * base task is registered and before VaBoot.startAll().
 */
public abstract class BaseProcessColdStart {
    private static final String TAG = "BaseProcessColdStart";

    /**
     * Lazy holder: INSTANCE is built when SingletonHolder is first initialized, which the JVM does
     * once and thread-safely, so every getInstance() call returns the same object.
     */
    public static class SingletonHolder {
        public static final ProcessColdStart INSTANCE = new ProcessColdStart();

        public static ProcessColdStart getInstance() {
            return INSTANCE;
        }
    }

    public static ProcessColdStart getInstance() {
        return SingletonHolder.getInstance();
    }

    private void addTaskForUiRes() {
        Runnable loadVoiceBallTask = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                VoiceBallResourcePool.preloadResource(AppConfig.getAppContext());
            }
        };
        Runnable updateDbSettingsTask = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                VaUtils.updateDbSettings();
            }
        };
        VaBoot.addAsyncTask(loadVoiceBallTask, "loadVoiceBall");
        // depend() receives the same Runnable object registered on the line above, which is why
        // both tasks are held in locals rather than written inline.
        VaBoot.addAsyncTask(updateDbSettingsTask, "updateDbSettings").depend(loadVoiceBallTask);
    }

    private void appProcessBootTask() {
        // Bound method references evaluate their receiver immediately, so
        // FloatViewFactory.getInstance() here and createService on the line below run on the
        // calling thread at registration, not inside the async task.
        VaBoot.addAsyncTask(FloatViewFactory.getInstance()::asyncCreate, "FloatViewAsyncCreate");
        VaBoot.addAsyncTask(new SettingInteractor(), "checkInteractorSettings");
        VaBoot.addAsyncTask(((PowerKitService) VoiceRouter.createService(PowerKitService.class))::init, "initPowerKitService");
        // The reset check runs at registration time; when it reports no reset is needed, the task
        // is never queued.
        if (CallDbResetTask.isResetNeeded()) {
            VaBoot.addAsyncTask(new CallDbResetTask(), "resetCallDbFlag");
        }
    }

    private void initWakeupTask() {
        // Kept in a local so the trigger-word task below can depend() on this exact instance.
        Runnable customReponseTask = ResponseProcessorManager.getInstance()::restoreProcessedSounds;
        VaBoot.addAsyncTask(customReponseTask, "customReponse");
        VaBoot.addAsyncTask(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                VassistantConfig.loadTriggerWord();
            }
        }, "setWakeupWordAsync").depend(customReponseTask);
    }

    private void initDelayTask() {
    }

    public void start(Application app) {
        VaLog.d(TAG, "Process Code Start");
        VaBoot.addAsyncTask(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                PrivacyUtil.transferLegacyPrivacyData(AppConfig.getAppContext());
            }
        });
        // The storageManager field is read when this line runs, so it must already be non-null
        // before start() is called or the method reference throws here.
        VaBoot.addAsyncTask(AppManager.BaseStorage.storageManager::init);
        appProcessBootTask();
        addTaskForUiRes();
        initDelayTask();
        initWakeupTask();
        VaBoot.addAsyncTask(new SetPowerkey(), "setPowStartTime");
        VaBoot.addAsyncTask(VoiceStateSession.getInstance()::cacheStates, "getStateAsync");
        VaBoot.addAsyncTask(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                VoiceRouter.createService(TelephoneService.class);
            }
        }, "VoiceTelephoneManagerInit");
        // Subclass tasks are registered here, so they still precede VaBoot.startAll().
        startBoot(app);
        VaBoot.startAll();
    }

    /**
     * Implementations receive the same Application object that was passed to start().
     */
    public abstract void startBoot(Application application);
}

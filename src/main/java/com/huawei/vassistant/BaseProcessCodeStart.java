/*
 * Queues this process's startup work on VaBoot and then runs it. start registers unnamed tasks,
 * named tasks, two dependency chains and delayed tasks. It then calls the subclass hook startBoot
 * so the subclass can add its own tasks before VaBoot.start. The chains are SPI card-template
 * loading, then voice-ball preload, then the DB settings update, and restoring processed sounds,
 * then loading the trigger word. getInstance hands out the single ProcessCodeStart held by a
 * nested holder class.
 */
package com.huawei.vassistant;

import android.app.Application;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceSpiServiceLoader;
import com.huawei.vassistant.base.vaboot.VaBoot;
import com.huawei.vassistant.codeboot.InitHeadsetManager;
import com.huawei.vassistant.codeboot.SettingInteractor;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.service.SoundProxy;
import com.huawei.vassistant.phonebase.sound.ResponseProcessorManager;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.MasterSwitchesUtil;
import com.huawei.vassistant.phonebase.util.SetPowerkey;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.PrivacyUtil;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.vassistant.startup.VoiceStateSession;
import com.huawei.vassistant.voiceui.mainui.floatmic.FloatViewFactory;
import com.huawei.voiceball.cache.VoiceBallResourcePool;

/**
 * BaseProcessCodeStart
 *
 */
public abstract class BaseProcessCodeStart {
    /**
     * This delay, in milliseconds, is shared by the security-level and PKI-certificate tasks in
     * initDelayTask.
     */
    public static final int DELAYED_BOOT_MILLIS = 3000;
    public static final String TAG = "BaseProcessCodeStart";

    /**
     * 获取实例
     *
     * @return ProcessCodeStart
     */
    public static ProcessCodeStart getInstance() {
        // The JVM initializes SingletonHolder only once, on its first use, so a single instance is
        // created without explicit locking.
        return SingletonHolder.getInstance2();
    }

    /**
     * start calls this after queuing the shared tasks and before VaBoot.start, so anything added
     * here runs in the same boot.
     */
    public abstract void startBoot(Application application);

    /**
     * 添加UI资源加载任务
     */
    private void addTaskForUiRes() {
        Runnable loadSpiTask = () ->
                VoiceSpiServiceLoader.getInstance().loadServices(CardTemplateCreatorInterface.class);
        Runnable voiceBallTask = () -> VoiceBallResourcePool.preloadResource(AppConfig.getAppContext());

        Runnable dbSettingsTask = VaUtils::updateDbSettings;
        VaBoot.addTask(loadSpiTask, "loadSpiTask");
        // The depend calls make the voice-ball preload wait for card-template loading and the DB
        // settings update wait for the preload.
        VaBoot.addTask(voiceBallTask, "loadVoiceBall")
                .depend(loadSpiTask);
        VaBoot.addTask(dbSettingsTask, "updateDbSettings")
                .depend(voiceBallTask);
    }

    /**
     * 应用进程启动任务
     */
    private void appProcessBootTask() {
        // The receivers of these method references are evaluated at registration, not when the
        // task runs. So FloatViewFactory, the routed PowerKitService and SoundProxy are obtained
        // here, on the calling thread.
        VaBoot.addTask(FloatViewFactory.getInstance()::asyncCreate, "FloatViewAsyncCreate");
        VaBoot.addTask(new SettingInteractor(), "checkInteractorSettings");
        VaBoot.addTask(((PowerKitService) VoiceRouter.createService(PowerKitService.class))::init,
            "initPowerKitManager");
        VaBoot.addTask(SoundProxy.getInstance()::init, "SoundProxy");

        VaBoot.addTask(IaUtils::preCheckVoiceCall, "preCheckVoiceCall");
    }

    /**
     * 延迟任务
     */
    private void initDelayTask() {
        // Both tasks start DELAYED_BOOT_MILLIS, 3000 ms, after scheduling. AuthUtils.getInstance()
        // is evaluated now, as the method reference is built.
        VaBoot.addDelayedTask(HwSfpPolicyUtil::initSecurityLevels, "initSecurityLevel", DELAYED_BOOT_MILLIS);
        VaBoot.addDelayedTask(AuthUtils.getInstance()::fetchAppAuthCert, "initPkiCert", DELAYED_BOOT_MILLIS);
    }

    private void initWakeupTask() {
        Runnable customResponse = ResponseProcessorManager.getInstance()::restoreProcessedSounds;
        VaBoot.addTask(customResponse, "customReponse");
        // Loading the trigger word waits until the processed sounds are restored.
        VaBoot.addTask(VassistantConfig::loadTriggerWord, "setWakeupWordAsync")
            .depend(customResponse);
    }

    /**
     * start
     *
     * @param application application
     */
    public void start(Application application) {
        VaLog.i(TAG, "Process Code Start");
        VaBoot.addUnnamedTask(()-> PrivacyUtil.transferLegacyPrivacyData(AppConfig.getAppContext()));
        VaBoot.addUnnamedTask(AppManager.BaseStorage.STORAGE_MANAGER::init);
        appProcessBootTask();
        VaBoot.addTask(MasterSwitchesUtil::uploadMasterSwitches, "syncMasterSwitches");
        addTaskForUiRes();
        initDelayTask();
        initWakeupTask();
        VaBoot.addTask(new InitHeadsetManager(), "initHeadsetManager");
        VaBoot.addTask(new SetPowerkey(), "setPowStartTime");
        VaBoot.addTask(VoiceStateSession.getInstance()::cacheStates, "getStateAsync");

        // The subclass hook runs last, so its tasks are queued after every base task and before
        // the single start call.
        startBoot(application);

        // VaBoot.start comes only after all queuing, so every task and dependency above is
        // registered before anything runs.
        VaBoot.start();
    }

    /**
     * 单例保存
     */
    private static class SingletonHolder {
        /**
         * 实例
         */
        public static final ProcessCodeStart instance = new ProcessCodeStart();

        public SingletonHolder() {
        }

        /**
         * 获取单例实例
         *
         * @return ProcessCodeStart
         */
        public static ProcessCodeStart getInstance2() {
            return instance;
        }
    }
}

/*
 * Starts the assistant's start-up work on background thread pools so that the calling thread is
 * not held up. Each bootstrap call posts four independent tasks: sound and IaUtils setup; SPI
 * service loading followed by voice ball preloading, FastSDK setup and database settings; security
 * levels; and the app auth certificate. The steps inside one task run in the order written, but
 * the shown code sets no order between tasks. A single shared instance comes from a lazily
 * initialized holder class.
 */
package com.huawei.vassistant.platform.ui.interaction;

import android.app.Application;

import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.vassistant.phonebase.api.UiMsgBackgroundProcessorInterface;
import com.huawei.vassistant.phonebase.sdkframe.PlatformAppMgr;
import com.huawei.vassistant.phonebase.sdkframe.sdk.VoiceSpiServiceLoader;
import com.huawei.vassistant.phonebase.service.SoundManager;
import com.huawei.vassistant.phonebase.util.AuthUtils;
import com.huawei.vassistant.phonebase.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;
import com.huawei.vassistant.platform.ui.common.util.VaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.CardTemplateCreatorInterface;
import com.huawei.voiceball.cache.VoiceBallResourcePool;

/**
 * 虚拟助手启动前的初始化类
 *
 */
public class VassistantBootstrap {
    /**
     * get Instance of VassistantBootstrap
     *
     * @return VassistantBootstrap instance
     */
    public static VassistantBootstrap getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * bootstrap
     *
     * @param application Application
     */
    public void bootstrap(Application application) {
        VaLog.info("VassistantBootstrap", "bootstrap");
        // Sound and IaUtils setup share a task, so IaUtils.init starts only after
        // SoundManager.init returns.
        PlatformAppMgr.Tools.singleThreadPool.execute(() -> {
            SoundManager.getInstance().init();
            IaUtils.init();
        }, "VassistantBootstrap");

        // Both SPI types are loaded before the preload, FastSDK and database steps, and a throw in
        // an earlier step skips every later step in this task.
        PlatformAppMgr.Tools.threadPool.execute(() -> {
            VoiceSpiServiceLoader.getInstance().loadServices(UiMsgBackgroundProcessorInterface.class);
            VoiceSpiServiceLoader.getInstance().loadServices(CardTemplateCreatorInterface.class);
            VoiceBallResourcePool.preloadResource(VassistantConfig.getInstance().getContext());
            initFastSdk(application);
            VaUtils.updateDbSettings();
        }, "loadSpiSerivces");

        // Security levels and the certificate fetch are separate tasks, so neither waits for the
        // others.
        PlatformAppMgr.Tools.threadPool.execute(HwSfpPolicyUtil::initSecurityLevels, "initSecurityLevel");

        PlatformAppMgr.Tools.threadPool.execute(() -> AuthUtils.getInstance().fetchAppAuthCert(), "initPkiCert");
    }

    /**
     * FastSDK setup reports back asynchronously through FastSdkInitCallback, and the result code
     * is only logged.
     */
    public final void initFastSdk(Application application) {
        FastSDKEngine.initialize(application, new FastSdkInitCallback());
    }

    /**
     * Nothing is retried or stored on failure, because the callback only writes the result code to
     * the log.
     */
    private static class FastSdkInitCallback implements FastSDKEngine.IInitCallback {

        @Override
        public void initRes(int result) {
            VaLog.info("VassistantBootstrap", "initialize FastSDKEngine, result is -> " + result);
        }
    }

    /**
     * INSTANCE is built when SingletonHolder is first initialized, which happens on the first
     * getInstance call. JVM class initialization creates exactly one instance even if the first
     * calls arrive at the same time.
     */
    private static class SingletonHolder {
        public static final VassistantBootstrap INSTANCE = new VassistantBootstrap();

        public SingletonHolder() {
        }

        public static VassistantBootstrap getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }
}

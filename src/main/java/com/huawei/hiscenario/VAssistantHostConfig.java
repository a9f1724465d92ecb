/*
 * Host settings for a second embedding app: its package name, plus a storage path inside its
 * private data directory.
 */
package com.huawei.hiscenario;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VAssistantHostConfig extends HiScenarioEnvConfig {
    public static final Logger logger = LoggerFactory.getLogger(VAssistantHostConfig.class);

    @Override
    public String getStoragePath() {
        return "/data/data/com.huawei.vassistant/files/Feedbacklog/hiscenario";
    }

    @Override
    public void bindHiLinkService() {
        logger.info("Init bind to hilink");
        // Binds against the application object that HiScenario holds.
        FGCUtils.INSTANCE.bindService(HiScenario.INSTANCE.getApplication());
    }

    @Override
    public void initAuthRefresher() {
        logger.info("Init set authRefresher");
        // Each call installs a new HuaweiIdAuthRefresher on HiScenario, as initQueryDevice does
        // with a new QueryDeviceImpl.
        HiScenario.INSTANCE.setAuthRefresher(new HuaweiIdAuthRefresher());
    }

    @Override
    public String getHostPackage() {
        return "com.huawei.vassistant";
    }

    @Override
    public void initQueryDevice() {
        HiScenario.INSTANCE.setQueryDevice(new QueryDeviceImpl());
    }
}

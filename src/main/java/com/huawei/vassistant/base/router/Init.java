package com.huawei.vassistant.base.router;

/**
 * The generated router set-up (RouterInit), loaded by name in VoiceRouter.initRouter.
 */
public interface Init {
    /**
     * Registers the service routes of every module.
     */
    void init();

    /**
     * Registers the message bus units of every module.
     */
    void initBus();
}

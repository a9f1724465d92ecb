package com.huawei.vassistant.base.router;

/**
 * VoiceRouter init 模块
 *
 */
public class RouterInit implements Init {
    @Override
    public void init() {
        // init and initBus walk the same modules in the same order. A new module needs an entry in
        // both lists, even if one of its methods is empty.
        RouterMappingCommonService.registerRoutes();
        RouterMappingService.registerRoutes();
        RouterMappingPhoneBase.registerRoutes();
        RouterMappingUi.registerRoutes();
        RouterMappingVoiceUi.registerRoutes();
        RouterMappingTranslation.registerRoutes();
        RouterMappingWakeup.registerRoutes();
        RouterMappingPhoneAction.registerRoutes();
        RouterMappingPhoneService.registerRoutes();
        RouterMappingDriveMode.registerRoutes();
        RouterMappingCallControl.registerRoutes();
        RouterMappingReader.registerRoutes();
        RouterMappingNuance.registerRoutes();
        RouterMappingSoundClone.registerRoutes();
        RouterMappingVideo.registerRoutes();
        RouterMappingCallAssistant.registerRoutes();
        RouterMappingXiaoYiApp.registerRoutes();
    }

    @Override
    public void initBus() {
        // This registers message bus units only. Routes are registered separately by init.
        RouterMappingCommonService.registerBusUnit();
        RouterMappingService.registerBusUnit();
        RouterMappingPhoneBase.registerBusUnit();
        RouterMappingUi.registerBusUnit();
        RouterMappingVoiceUi.registerBusUnit();
        RouterMappingTranslation.registerBusUnit();
        RouterMappingWakeup.registerBusUnit();
        RouterMappingPhoneAction.registerBusUnit();
        RouterMappingPhoneService.registerBusUnit();
        RouterMappingDriveMode.registerBusUnit();
        RouterMappingCallControl.registerBusUnit();
        RouterMappingReader.registerBusUnit();
        RouterMappingNuance.registerBusUnit();
        RouterMappingSoundClone.registerBusUnit();
        RouterMappingVideo.registerBusUnit();
        RouterMappingCallAssistant.registerBusUnit();
        RouterMappingXiaoYiApp.registerBusUnit();
    }
}

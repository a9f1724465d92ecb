/*
 * Implements Init by calling one static registration method per feature module, in a fixed order,
 * in each of two phases. init() covers router routes and services registered through VoiceRouter,
 * and initBus() covers units registered on the message bus. The same eighteen modules appear in
 * both methods, and some are reached through a placeholder method in place of a registration step.
 * Whichever caller runs these phases relies on each module's static method running exactly once
 * per call.
 */
package com.huawei.vassistant.base.router;

/**
 * VoiceRouter init 模块
 *
 */
public class RouterInit implements Init {
    @Override
    public void init() {
        // Common services go first, so their InjectPath entries are in VoiceRouter before the
        // later modules register.
        RouterMappingCommonService.registerRoutes();
        RouterMappingService.registerServices();
        RouterMappingPhoneBase.registerRoutes();
        RouterMappingUi.registerServices();
        // For VoiceUi, Translation, Wakeup, Reader, SoundClone and Video, this phase calls only a
        // placeholder.
        RouterMappingVoiceUi.placeholder();
        RouterMappingTranslation.placeholder();
        RouterMappingWakeup.placeholder();
        RouterMappingPhoneAction.registerRoutes();
        RouterMappingPhoneService.registerServices();
        RouterMappingDriveMode.registerRoutes();
        RouterMappingCallControl.registerRoutes();
        RouterMappingReader.placeholder();
        RouterMappingNuance.registerRoutes();
        RouterMappingSoundClone.placeholder();
        RouterMappingVideo.placeholder();
        RouterMappingCallAssistant.registerRoutes();
        RouterMappingXiaoYiApp.registerServices();
        RouterMappingFusion.registerFusionRoutes();
    }

    @Override
    public void initBus() {
        // The bus units shown in the RouterMapping classes are each flagged with
        // setRunInMainThread(false) before VaMessageBus.registerUnit is called.
        RouterMappingCommonService.registerBusUnit();
        RouterMappingService.registerServiceUnit();
        RouterMappingPhoneBase.registerBusUnit();
        RouterMappingUi.registerPlatformUiUnit();
        RouterMappingVoiceUi.registerVoiceUiUnit();
        RouterMappingTranslation.registerTranslationUnit();
        RouterMappingWakeup.registerWakeupUnit();
        RouterMappingPhoneAction.registerBusUnit();
        // PhoneService is the only module that uses a placeholder in this phase, while it
        // registers services in init().
        RouterMappingPhoneService.placeholder();
        RouterMappingDriveMode.registerBusUnit();
        RouterMappingCallControl.registerBusUnit();
        RouterMappingReader.registerReaderUnit();
        RouterMappingNuance.registerBusUnit();
        RouterMappingSoundClone.registerSoundCloneUnit();
        RouterMappingVideo.registerVideoUnit();
        RouterMappingCallAssistant.registerBusUnit();
        RouterMappingXiaoYiApp.registerXiaoYiAppUnit();
        RouterMappingFusion.registerFusionUnit();
    }
}

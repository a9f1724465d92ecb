/*
 * Customizes the base assistant start flow. Before starting, it removes the customization floating
 * window if it is showing; when the recommend dialog appears, it also shows text on the sub screen
 * through BaliDeviceService. Tone selection support is delegated to ToneUtils.
 */
package com.huawei.vassistant.startup;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.ToneUtils;
import com.huawei.vassistant.service.api.bali.BaliDeviceService;
import com.huawei.vassistant.voiceui.skilllearn.customize.ui.CustomizeFloatWindowManager;

public class StartAssistantManager extends BaseStartAssistantManager {

    @Override
    public void onBeforeStart() {
        if (CustomizeFloatWindowManager.isCustomizeShowing()) {
            VaLog.print("StartAssistantManager", "isLearning");
            CustomizeFloatWindowManager.getInstance().requestRemoveFloatWindow();
        }
    }

    @Override
    public void onRecommendDialogShown() {
        super.onRecommendDialogShown();
        VoiceRouter.createService(BaliDeviceService.class).showBaliSubScreenText();
    }

    @Override
    public boolean isVoiceToneSelectSupported() {
        return ToneUtils.isToneRecDialogNeeded();
    }
}

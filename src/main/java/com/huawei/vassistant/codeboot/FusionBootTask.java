/*
 * Runs at boot: passes the application context to FusionManagerProxy.callOnCreate, then injects
 * into VoiceRouter an InjectPath keyed "HWVA.PATH.ENTER_FLOAT_VIEW_MODE". That path's create
 * method hands back a runnable that calls showFloatWindow.
 */
package com.huawei.vassistant.codeboot;

import com.huawei.vassistant.FusionManagerProxy;
import com.huawei.vassistant.base.router.InjectPath;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.mainui.floatmic.BaseFloatWindowManager;

import java.util.List;

/**
 * 融合场景初始化任务
 *
 */
public class FusionBootTask implements Runnable {
    @Override
    public void run() {
        VaLog.d("FusionBootTask", "initFusionTask");
        FusionManagerProxy.callOnCreate(AppConfig.getAppContext());
        InjectPath injectPath = new InjectPath("HWVA.PATH.ENTER_FLOAT_VIEW_MODE") {
            @Override
            public Runnable create(List<?> argList) {
                // argList is ignored, so the path yields the same float-window runnable whatever
                // arguments are passed.
                return FusionBootTask::showFloatWindow;
            }
        };
        VoiceRouter.inject(injectPath);
    }

    private static void showFloatWindow() {
        BaseFloatWindowManager.getInstance()
            .enterFloatViewModeByStartModel(0, false);
    }
}

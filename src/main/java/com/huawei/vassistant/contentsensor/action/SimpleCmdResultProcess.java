/*
 * Handles results for single-step commands. It fills the result message with the command's
 * description, id and package and wraps it in a SimulatingClickResult as a
 * "Command"/"SimulatingClick" voice context. Per result code it decides whether to push that
 * context to the SDK. The computed value is 0 or 2, and the kit is told success only for 0.
 */
package com.huawei.vassistant.contentsensor.action;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import com.huawei.vassistant.base.sdkframe.IntentionActionContent;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VoiceContextUtil;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.payload.contentsensor.SimulatingClickAtomCmd;
import com.huawei.vassistant.phoneaction.payload.contentsensor.Strategy;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

/**
 * 处理简单指令
 *
 */
public class SimpleCmdResultProcess extends CmdResultProcess {
    private static final String TAG = "SimpleCmdCallback";

    public SimpleCmdResultProcess(CmdManager cmdManager) {
        super(cmdManager);
    }

    private int calculatRetunValueToKit(SimulatingClickResult.ResultMsg resultMsg) {
        // 2 is the default, so unhandled codes report failure without updating the voice context.
        int returnValue = 2;
        SimulatingClickAtomCmd simulatingClickAtomCmd = cmdManager.getSimulatingClickAtomCmd();
        resultMsg.setDescription(simulatingClickAtomCmd.getDescription());
        resultMsg.setId(simulatingClickAtomCmd.getId());
        resultMsg.setPackageName(simulatingClickAtomCmd.getPackageName());
        SimulatingClickResult simulatingClickResult = new SimulatingClickResult();
        simulatingClickResult.setResultMsgs(resultMsg);
        simulatingClickResult.setResultCode(resultMsg.getResultCode());
        String voiceContext = VoiceContextUtil
            .buildVoiceContext("Command", "SimulatingClick",
                simulatingClickResult.toJsonObject());

        // Code 10 with at most one item pushes the context and returns 2; more items, say 3,
        // return 0 without pushing.
        if (resultMsg.getResultCode() == 10) {
            if (resultMsg.getItemCounts() <= 1) {
                AppManager.SDK.updateVoiceContext(voiceContext);
                returnValue = 2;
            } else {
                returnValue = 0;
            }
        } else if (resultMsg.getResultCode() == -1) {
            AppManager.SDK.updateVoiceContext(voiceContext);
            returnValue = 2;
        } else if (resultMsg.getResultCode() == 0) {
            // Code 0 returns 0; the context is pushed only when the command reports itself
            // complete.
            if (simulatingClickAtomCmd.isComplete()) {
                AppManager.SDK.updateVoiceContext(voiceContext);
            }
            returnValue = 0;
        } else if (resultMsg.getResultCode() == 13) {
            // Code 13 returns 0 when target views equal "exist"; otherwise it pushes the context
            // and returns 2.
            if ("exist".equals(resultMsg.getTargetViews())) {
                returnValue = 0;
            } else {
                AppManager.SDK.updateVoiceContext(voiceContext);
                returnValue = 2;
            }
        } else if (resultMsg.getResultCode() == 35) {
            // Code 35 saves a strategy with code -1, next step "all" and the quit-multiwindow TTS
            // into the dialog, submits a SimulatingClickSpeak UserInteraction action, and returns
            // 0.
            Strategy strategy = new Strategy();
            strategy.setCode(-1);
            strategy.setNextStep("all");
            strategy.setTts(AppConfig.getAppContext().getString(R.string.quit_multiwindow));
            IntentionExecutorCallbackUtil.shareDataInDialog("key_strategy_in_dialog", strategy);
            IntentionActionContent content = new IntentionActionContent("SimulatingClickSpeak",
                "UserInteraction", new Payload());
            AppManager.SDK.submitIntentionAction(content);
            returnValue = 0;
        }
        return returnValue;
    }

    @Override
    public void process(SimulatingClickResult.ResultMsg resultMsg) {
        if (resultMsg == null) {
            VaLog.warn(TAG, "onExecuteCmdEnd resultMsg is null");
            return;
        }
        VaLog.info(TAG, "onExecuteCmdEnd resultMsg = {}", resultMsg.toJsonObject());
        IntentionExecutorCallbackUtil.notifyContentSensorResultToKit(calculatRetunValueToKit(resultMsg) == 0);
    }
}

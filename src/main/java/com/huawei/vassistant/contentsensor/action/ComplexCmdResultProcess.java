/*
 * Handles results for commands with a multi-step strategy. process maps the result message to a
 * Strategy, looking up gallery results by their raw code and content-sensor results through a
 * fixed table. It saves that strategy, plus a SimulatingClickResult built from it, into the
 * dialog's shared data and then reports success to the kit. The saved strategy is what
 * IntentionExecutorCallbackUtil.isNeedExecute reads to decide whether the next command in the flow
 * runs.
 */
package com.huawei.vassistant.contentsensor.action;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.R;
import com.huawei.vassistant.phoneaction.payload.contentsensor.SimulatingClickAtomCmd;
import com.huawei.vassistant.phoneaction.payload.contentsensor.Strategy;

import java.util.Optional;

/**
 * 处理复杂指令
 *
 */
public class ComplexCmdResultProcess extends CmdResultProcess {
    private static final String TAG = "ComplexCmdCallback";

    public ComplexCmdResultProcess(CmdManager cmdManager) {
        super(cmdManager);
    }

    private SimulatingClickResult generateResultToDm(SimulatingClickResult.ResultMsg resultMsg, Strategy strategy) {
        SimulatingClickAtomCmd simulatingClickAtomCmd = cmdManager.getSimulatingClickAtomCmd();
        // 0 when StrategyManager.isNeedRecord accepts the strategy's next step, otherwise -1; the
        // same code goes into both the message and the outer result.
        int resultCode = StrategyManager.isNeedRecord(strategy.getNextStep()) ? 0 : -1;
        resultMsg.setDescription(simulatingClickAtomCmd.getDescription());
        resultMsg.setId(simulatingClickAtomCmd.getId());
        resultMsg.setPackageName(simulatingClickAtomCmd.getPackageName());
        resultMsg.setResultCode(resultCode);

        SimulatingClickResult simulatingClickResultToDm = new SimulatingClickResult();
        simulatingClickResultToDm.setResultMsgs(resultMsg);
        simulatingClickResultToDm.setResultCode(resultCode);
        simulatingClickResultToDm.setStrategyCode(strategy.getCode());
        return simulatingClickResultToDm;
    }

    private Optional<Strategy> getContentSensorStrategyByResult(SimulatingClickResult.ResultMsg resultMsg) {
        Optional<Strategy> strategy;
        StrategyManager strategyManager = cmdManager.getStrategyManager();
        // Code 0 maps to strategy 0. Code 10 picks 0, 1 or 2 by item count, so 5 items pick 2.
        // Code 13 picks 0 when target views equal "exist" and 1 otherwise. Code 35 and every other
        // code use strategy -1.
        switch (resultMsg.getResultCode()) {
            case 0:
                strategy = strategyManager.getStrategy(0);
                break;
            case 10:
                if (resultMsg.getItemCounts() == 0) {
                    strategy = strategyManager.getStrategy(0);
                } else if (resultMsg.getItemCounts() == 1) {
                    strategy = strategyManager.getStrategy(1);
                } else {
                    strategy = strategyManager.getStrategy(2);
                }
                break;
            case 13:
                if ("exist".equals(resultMsg.getTargetViews())) {
                    strategy = strategyManager.getStrategy(0);
                } else {
                    strategy = strategyManager.getStrategy(1);
                }
                break;
            case 35:
                strategy = strategyManager.getStrategy(-1);
                // For code 35 the returned strategy's TTS is replaced with the quit-multiwindow
                // string before it is shared.
                strategy.ifPresent(strategy1 -> strategy1.setTts(AppConfig.getAppContext()
                        .getString(R.string.quit_multiwindow)));
                break;
            case -1:
            default:
                strategy = strategyManager.getStrategy(-1);
        }

        return strategy;
    }

    /**
     * Gallery results use their result code as the strategy key without translation.
     */
    private Optional<Strategy> getGalleryStrageyByResult(SimulatingClickResult.ResultMsg resultMsg) {
        StrategyManager strategyManager = cmdManager.getStrategyManager();
        return strategyManager.getStrategy(resultMsg.getResultCode());
    }

    private Optional<Strategy> getStrategyByResult(SimulatingClickResult.ResultMsg resultMsg) {
        // Case-insensitive match against "Gallery", so "gallery" also takes the direct lookup.
        return RESULT_TYPE.equalsIgnoreCase(resultMsg.getResultType())
            ? getGalleryStrageyByResult(resultMsg) : getContentSensorStrategyByResult(resultMsg);
    }

    @Override
    public void process(SimulatingClickResult.ResultMsg resultMsg) {
        if (resultMsg == null) {
            VaLog.warn(TAG, "onExecuteCmdEnd resultMsg is null");
            return;
        }
        if (VaLog.isDebug()) {
            VaLog.info(TAG, "onExecuteCmdEnd resultMsg = {}", resultMsg.toJsonObject());
        }
        // When no strategy matches, nothing is shared, but the kit is still notified with success.
        getStrategyByResult(resultMsg).ifPresent(strategy -> {
            // 保存策略到Dialog
            IntentionExecutorCallbackUtil.shareDataInDialog("key_strategy_in_dialog", strategy);
            SimulatingClickResult simulatingClickResultToDm = generateResultToDm(resultMsg, strategy);
            IntentionExecutorCallbackUtil.shareDataInDialog("key_result_to_dm",
                simulatingClickResultToDm);
        });
        IntentionExecutorCallbackUtil.notifyContentSensorResultToKit(true);
    }
}

/*
 * Wraps one SimulatingClickAtomCmd. It builds a StrategyManager from the command's strategy and
 * params, picks the simple or complex result processor by StrategyManager.isSimple, and creates
 * the executable BaseCmd through the factory with that processor as its result callback.
 * executeCommand runs simple commands unconditionally after removing the cached
 * "SimulatingClickResultToDm" entry. Complex commands run only when the strategy saved in the
 * dialog allows this command id.
 */
package com.huawei.vassistant.contentsensor.action;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.contentsensor.executor.BaseCmd;
import com.huawei.vassistant.phoneaction.payload.contentsensor.SimulatingClickAtomCmd;

/**
 * 模拟点击命令
 */
public class CmdManager {
    private static final String TAG = "CmdManager";
    private BaseCmd baseCmd = null;
    private CmdResultProcess cmdResultProcess;
    private SimulatingClickAtomCmd simulatingClickAtomCmd;
    private StrategyManager strategyManager;

    /**
     * 命令处理者
     *
     * @param simulatingClickAtomCmd
     */
    public CmdManager(SimulatingClickAtomCmd simulatingClickAtomCmd) {
        this.simulatingClickAtomCmd = simulatingClickAtomCmd;
        strategyManager = new StrategyManager(simulatingClickAtomCmd.getStrategy(),
            this.simulatingClickAtomCmd.getParams());
        // The processor only stores this reference here; it reads the command and strategy through
        // the getters later, when results arrive.
        cmdResultProcess =
            strategyManager.isSimple() ? new SimpleCmdResultProcess(this) : new ComplexCmdResultProcess(this);
        VaLog.info(TAG, "cmdResultProcess : {}", cmdResultProcess);
        initSimulatingClick();
    }

    /**
     * 初始化模拟点击
     */
    private void initSimulatingClick() {
        VaLog.info(TAG, "initSimulatingClick");
        // Must run after cmdResultProcess is set, since the factory receives it as the result
        // callback.
        baseCmd = BaseCmd.Factory.createCommand(simulatingClickAtomCmd, cmdResultProcess);
    }

    public void clear() {
        baseCmd.clear();
    }

    /**
     * Returns 1 when the command was started and 0 when a complex command was skipped because the
     * saved strategy's next step excludes its id.
     */
    public int executeCommand(boolean isNeedCheckMultiWin) {
        VaLog.debug(TAG, "executeCommand isNeedCheckMultiWin {}", isNeedCheckMultiWin);
        if (strategyManager.isSimple()) {
            MemoryCache.remove("SimulatingClickResultToDm");
            baseCmd.executeCommand(isNeedCheckMultiWin);
            return 1;
        }
        // With no strategy saved in the dialog yet, isNeedExecute returns true, so the first step
        // of a complex flow runs.
        if (!IntentionExecutorCallbackUtil.isNeedExecute(simulatingClickAtomCmd.getId())) {
            return 0;
        }
        baseCmd.executeCommand(isNeedCheckMultiWin);
        return 1;
    }

    public SimulatingClickAtomCmd getSimulatingClickAtomCmd() {
        return simulatingClickAtomCmd;
    }

    public StrategyManager getStrategyManager() {
        return strategyManager;
    }

}

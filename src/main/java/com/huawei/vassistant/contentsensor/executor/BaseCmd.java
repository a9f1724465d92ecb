/*
 * Base for click-simulation commands. It holds the SimulatingClickAtomCmd to run and the
 * CmdResultProcess that receives results, while clear and executeCommand do nothing here and are
 * meant to be overridden. The nested Factory is the creation path and always returns a
 * ContentSensorCmd.
 */
package com.huawei.vassistant.contentsensor.executor;

import com.huawei.vassistant.contentsensor.action.CmdResultProcess;
import com.huawei.vassistant.phoneaction.payload.contentsensor.SimulatingClickAtomCmd;

/**
 * 命令执行基类
 */
public class BaseCmd {
    protected CmdResultProcess cmdResultProcess;
    protected SimulatingClickAtomCmd simulatingClickAtomCmd;

    public BaseCmd(SimulatingClickAtomCmd simulatingClickAtomCmd,
            CmdResultProcess cmdResultProcess) {
        this.cmdResultProcess = cmdResultProcess;
        this.simulatingClickAtomCmd = simulatingClickAtomCmd;
    }

    public void clear() {
    }

    /**
     * 开始执行命令
     *
     * @param isDelay
     *            传给执行器的标志
     */
    public void executeCommand(boolean isDelay) {
    }

    /**
     * 命令执行的工厂类
     */
    public static class Factory {
        private Factory() {
        }

        /**
         * Returns a new ContentSensorCmd whose constructor has already built its command strings,
         * so executeCommand can be called straight away.
         */
        public static BaseCmd createCommand(
                SimulatingClickAtomCmd simulatingClickAtomCmd,
                CmdResultProcess cmdResultProcess) {
            return new ContentSensorCmd(simulatingClickAtomCmd, cmdResultProcess);
        }
    }
}

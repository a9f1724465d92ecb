/*
 * Base for result handlers that receive a ResultMsg after a simulated click and reach back to the
 * owning CmdManager for the command and its strategies.
 */
package com.huawei.vassistant.contentsensor.action;

/**
 * callback 基类
 */
public abstract class CmdResultProcess {
    public static final String RESULT_TYPE = "Gallery";
    protected CmdManager cmdManager;

    public CmdResultProcess(CmdManager cmdManager) {
        // A null manager leaves the field null, while subclasses dereference it when building
        // results.
        if (cmdManager != null) {
            this.cmdManager = cmdManager;
        }
    }

    public abstract void process(SimulatingClickResult.ResultMsg resultMsg);
}

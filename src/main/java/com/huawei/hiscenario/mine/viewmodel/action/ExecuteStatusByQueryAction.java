package com.huawei.hiscenario.mine.viewmodel.action;

import com.huawei.hiscenario.mine.interfaces.IExecutor;
import com.huawei.hiscenario.mine.viewmodel.command.ExecuteStatusByQueryCommand;

import java.util.Map;

/**
 * Running states queried from the scenario engine, by card id; the cards take them on.
 */
public class ExecuteStatusByQueryAction extends ExecuteStatusByQueryCommand {
    final Map<String, Boolean> mStatusMap;

    public ExecuteStatusByQueryAction(Map<String, Boolean> map) {
        this.mStatusMap = map;
    }

    @Override
    public void act(IExecutor iExecutor) {
        if (this.mStatusMap == null) {
            return;
        }
        for (Map.Entry<String, Boolean> entry : this.mStatusMap.entrySet()) {
            iExecutor.getViewModel().updateExecuteStatus(entry.getKey(), Boolean.TRUE.equals(entry.getValue()));
        }
    }
}

package com.huawei.hiscenario.mine.viewmodel.action;

import com.huawei.hiscenario.mine.interfaces.IExecutor;

import java.util.List;

/**
 * The cloud accepted the deletion but has not finished it (HTTP 202): the page waits and checks again.
 */
public class DeleteOneProcessing extends DeleteAction {
    public DeleteOneProcessing(String scenarioId, List<String> vaIds, boolean supportVa) {
        super(scenarioId, vaIds, supportVa);
    }

    @Override
    public void act(IExecutor iExecutor) {
        iExecutor.waitingForDeletionFinish(this.mScenarioId, this.mVaIds, this.mSupportVa);
    }
}

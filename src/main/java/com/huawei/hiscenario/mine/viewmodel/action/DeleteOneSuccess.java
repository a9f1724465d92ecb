/*
 * Applies a successful single-scenario deletion: the executor leaves deletion mode, FGCUtils
 * receives the scenario id, VA ids and support flag, the card is removed with animation and from
 * the view model, and the callback gets true last.
 */
package com.huawei.hiscenario.mine.viewmodel.action;

import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.mine.interfaces.IExecutor;
import com.huawei.hiscenario.util.FGCUtils;

import java.util.List;

public class DeleteOneSuccess extends DeleteAction {
    public DeleteOneSuccess(String scenarioId, List<String> vaIds, boolean supportVa) {
        super(scenarioId, vaIds, supportVa);
    }

    @Override
    public void act(IExecutor iExecutor) {
        iExecutor.deletionFinish();
        FGCUtils.INSTANCE.deleteScenario(this.mScenarioId, this.mVaIds, this.mSupportVa);
        iExecutor.deleteWithAnimation(this.mScenarioId);
        iExecutor.hideProgressLayout();
        iExecutor.getViewModel().deleteOneCardFinally(this.mScenarioId);
        // Reports true only after each preceding step has returned without throwing.
        andThen(true);
    }

    public DeleteOneSuccess(String scenarioId, List<String> vaIds, Function<Boolean, Void> function, boolean supportVa) {
        super(scenarioId, vaIds, function, supportVa);
    }
}

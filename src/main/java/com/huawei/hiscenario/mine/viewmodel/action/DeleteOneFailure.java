/*
 * Handles a failed single-scenario deletion: it shows an error toast, ends the deletion state on
 * the executor, hides the progress layout and reports false to the optional callback.
 */
package com.huawei.hiscenario.mine.viewmodel.action;

import com.huawei.hiscenario.common.jdk8.Function;
import com.huawei.hiscenario.core.R;
import com.huawei.hiscenario.mine.interfaces.IExecutor;
import com.huawei.hiscenario.util.ToastHelper;

import java.util.List;

public class DeleteOneFailure extends DeleteAction {
    /**
     * Resource id of the toast text; only the five-argument constructor replaces this default.
     */
    private int errToastMessageId = R.string.delete_failure_va;

    public DeleteOneFailure(String scenarioId, List<String> vaIds, boolean supportVa) {
        super(scenarioId, vaIds, supportVa);
    }

    @Override
    public void act(IExecutor iExecutor) {
        ToastHelper.showToast(this.errToastMessageId);
        iExecutor.deletionFinish();
        iExecutor.hideProgressLayout();
        // The callback runs last, after the executor's UI steps.
        andThen(false);
    }

    public DeleteOneFailure(String scenarioId, List<String> vaIds, Function<Boolean, Void> function, boolean supportVa) {
        super(scenarioId, vaIds, function, supportVa);
    }

    public DeleteOneFailure(String scenarioId, List<String> vaIds, Function<Boolean, Void> function, boolean supportVa, int errToastMessageId) {
        super(scenarioId, vaIds, function, supportVa);
        this.errToastMessageId = errToastMessageId;
    }
}

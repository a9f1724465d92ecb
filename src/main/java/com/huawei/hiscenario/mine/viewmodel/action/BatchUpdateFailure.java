package com.huawei.hiscenario.mine.viewmodel.action;

import com.huawei.hiscenario.mine.interfaces.IExecutor;

/**
 * The refresh failed: the page shows the failed load and keeps the cards it has.
 */
public class BatchUpdateFailure extends BatchUpdateAction {
    public BatchUpdateFailure(boolean isSwipeRefresh) {
        super(isSwipeRefresh);
    }

    @Override
    public void act(IExecutor iExecutor) {
        iExecutor.onRefreshFragmentsResult(false, true);
        iExecutor.hideProgressLayout();
    }
}

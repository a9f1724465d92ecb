package com.huawei.hiscenario.mine.viewmodel.action;

import com.huawei.hiscenario.mine.viewmodel.command.BatchUpdateCommand;

/**
 * The end result of a card list refresh; the flag tells whether the refresh came from a swipe.
 */
public abstract class BatchUpdateAction extends BatchUpdateCommand {
    final boolean mIsSwipeRefresh;

    public BatchUpdateAction(boolean isSwipeRefresh) {
        this.mIsSwipeRefresh = isSwipeRefresh;
    }
}

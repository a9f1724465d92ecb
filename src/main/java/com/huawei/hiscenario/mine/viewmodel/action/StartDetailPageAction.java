package com.huawei.hiscenario.mine.viewmodel.action;

import com.huawei.hiscenario.mine.interfaces.IExecutor;
import com.huawei.hiscenario.mine.viewmodel.command.StartDetailPageCommand;
import com.huawei.hiscenario.service.common.execute.ExecuteStatus;

/**
 * Opens the detail page of a card.
 */
public class StartDetailPageAction extends StartDetailPageCommand {
    final String mCardId;
    final ExecuteStatus mStatus;
    final String mRoomId;

    public StartDetailPageAction(String cardId, ExecuteStatus executeStatus, String roomId) {
        this.mCardId = cardId;
        this.mStatus = executeStatus;
        this.mRoomId = roomId;
    }

    @Override
    public void act(IExecutor iExecutor) {
        iExecutor.startDetailPage(this.mCardId, this.mStatus, this.mRoomId);
    }
}

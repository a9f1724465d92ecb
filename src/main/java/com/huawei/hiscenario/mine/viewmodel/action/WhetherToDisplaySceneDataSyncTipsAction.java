package com.huawei.hiscenario.mine.viewmodel.action;

import com.huawei.hiscenario.mine.interfaces.IExecutor;
import com.huawei.hiscenario.mine.viewmodel.command.WhetherToDisplaySceneDataSyncTipsCommand;
import com.huawei.hiscenario.service.bean.discovery.WhetherToDisplaySceneDataSyncTips;

public class WhetherToDisplaySceneDataSyncTipsAction extends WhetherToDisplaySceneDataSyncTipsCommand {
    final WhetherToDisplaySceneDataSyncTips mTips;

    public WhetherToDisplaySceneDataSyncTipsAction(WhetherToDisplaySceneDataSyncTips tips) {
        this.mTips = tips;
    }

    @Override
    public void act(IExecutor iExecutor) {
        iExecutor.showSceneDataSyncTipsHandling(this.mTips);
    }
}

/*
 * Starting state of every StateManager: handle moves straight to TRANSLATING for any entry type,
 * and switchState re-runs it whenever TASK_INIT is requested again.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.document.state;

import com.huawei.vassistant.base.util.VaLog;

public class DocumentInitState<ViewEntry> extends DocumentBaseState<ViewEntry> {


    public DocumentInitState(StateManager<ViewEntry> stateManager) {
        super(stateManager);
    }


    @Override
    public TransStateEnum getState() {
        return TransStateEnum.TASK_INIT;
    }

    @Override
    public void handle(ViewEntry viewEntry) {
        VaLog.info("DocumentInitState", "handle");
        // 进行翻译
        stateManager.transitionTo(TransStateEnum.TRANSLATING, viewEntry);
    }
}

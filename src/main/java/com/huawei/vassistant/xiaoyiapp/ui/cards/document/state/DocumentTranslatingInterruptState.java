/*
 * Failure state for the translation step, reached when the task result has no file path or when
 * restoreState finds a saved TRANSLATING code. handle only resends the card with code 3.
 * StateManager.retry returns false from here, so retry does not leave it.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.document.state;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.service.bean.summary.DocBean;
import com.huawei.vassistant.voiceui.mainui.view.template.filesummary.FileDownloadCardViewEntry;
import com.huawei.vassistant.xiaoyiapp.util.DocCardUtil;

/**
 *  翻译中断
 *  发送card卡片，更新成“翻译中断状态”
 */
public class DocumentTranslatingInterruptState<ViewEntry> extends DocumentBaseState<ViewEntry> {


    public DocumentTranslatingInterruptState(StateManager<ViewEntry> stateManager) {
        super(stateManager);
    }

    @Override
    public TransStateEnum getState() {
        return TransStateEnum.TRANSLATING_INTERRUPTED;
    }

    @Override
    public void handle(ViewEntry viewEntry) {
        if (viewEntry instanceof FileDownloadCardViewEntry) {
            VaLog.info("DocumentTranslatingInterruptState", "handle");
            FileDownloadCardViewEntry entry = (FileDownloadCardViewEntry) viewEntry;
            DocBean deBean = DocCardUtil.toDocBean(entry);
            // No cached key is removed here, unlike in the download interrupt state.
            DocCardUtil.sendDocCard(deBean, entry.getCardId(), getState().getStateCode(),
                FloatUiEvent.UPDATE_CARD_DATA, null);
        }
    }
}

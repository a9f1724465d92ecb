package com.huawei.vassistant.xiaoyiapp.ui.cards.document.state;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.service.bean.summary.DocBean;
import com.huawei.vassistant.voiceui.mainui.view.template.filesummary.FileDownloadCardViewEntry;
import com.huawei.vassistant.xiaoyiapp.util.DocCardUtil;

/**
 *  下载中断
 *  发送card卡片，更新成“下载失败状态”
 */
public class DocumentDownloadingInterruptState<ViewEntry> extends DocumentBaseState<ViewEntry> {

    public DocumentDownloadingInterruptState(StateManager<ViewEntry> stateManager) {
        super(stateManager);
    }

    @Override
    public TransStateEnum getState() {
        return TransStateEnum.DOWNLOADING_INTERRUPTED;
    }

    /**
     * Shows the failed-download card, and other entry types are ignored. From this state retry
     * goes back to DOWNLOAD_CHECKING.
     */
    @Override
    public void handle(ViewEntry viewEntry) {
        if (viewEntry instanceof FileDownloadCardViewEntry) {
            FileDownloadCardViewEntry entry = (FileDownloadCardViewEntry) viewEntry;
            DocBean deBean = DocCardUtil.toDocBean(entry);
            DocCardUtil.sendDocCard(deBean, entry.getCardId(), getState().getStateCode(),
                FloatUiEvent.UPDATE_CARD_DATA, null);
            // 清除缓存的TranslateCard id
            MemoryCache.remove("translateCardId");
        }
    }
}

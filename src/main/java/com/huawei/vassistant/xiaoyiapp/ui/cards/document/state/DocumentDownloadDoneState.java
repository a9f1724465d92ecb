/*
 * Last step of the flow: on entering TASK_DONE it pushes the card data with the downloaded file
 * path and drops the cached manager, and StateManager refuses to switch away from TASK_DONE
 * afterwards.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.document.state;

import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.service.bean.summary.DocBean;
import com.huawei.vassistant.voiceui.mainui.view.template.filesummary.FileDownloadCardViewEntry;
import com.huawei.vassistant.xiaoyiapp.util.DocCardUtil;

/**
 *  下载完成
 *  - 发送card卡片，更新成“下载完成状态”（同时更新文件路径）
 *  - 清理Memory中缓存的当前StateManager
 */
public class DocumentDownloadDoneState<ViewEntry> extends DocumentBaseState<ViewEntry> {


    public DocumentDownloadDoneState(StateManager<ViewEntry> stateManager) {
        super(stateManager);
    }

    @Override
    public TransStateEnum getState() {
        return TransStateEnum.TASK_DONE;
    }

    @Override
    public void handle(ViewEntry viewEntry) {
        // Other entry types are ignored, so the card and the cache stay untouched.
        if (viewEntry instanceof FileDownloadCardViewEntry) {
            FileDownloadCardViewEntry entry = (FileDownloadCardViewEntry) viewEntry;
            DocBean deBean = DocCardUtil.toDocBean(entry);
            // The path is the one DocumentDownloadingState stored on the entry when the download
            // reported success.
            deBean.setRealPath(entry.getFilePath());
            VaLog.debug("DocumentDownloadDoneState", "docBean:{}", deBean);
            // The card gets TASK_DONE's code, 100, as its status.
            DocCardUtil.sendDocCard(deBean, entry.getCardId(), getState().getStateCode(),
                FloatUiEvent.UPDATE_CARD_DATA, null);
            // 清除缓存中最后一个操作的TranslateCard对应的StateManager
            MemoryCache.remove("translateStateManger");
        }
    }
}

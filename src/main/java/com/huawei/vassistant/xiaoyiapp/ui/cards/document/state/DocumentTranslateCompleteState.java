/*
 * After a translation result, handle moves a file card on to DOWNLOAD_CHECKING so the download
 * starts at once; other entry types leave the manager in TRANSLATE_COMPLETE.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.document.state;

import com.huawei.vassistant.voiceui.mainui.view.template.filesummary.FileDownloadCardViewEntry;

/**
 *  翻译完成
 */
public class DocumentTranslateCompleteState<ViewEntry> extends DocumentBaseState<ViewEntry> {


    public DocumentTranslateCompleteState(StateManager<ViewEntry> stateManager) {
        super(stateManager);
    }

    @Override
    public TransStateEnum getState() {
        return TransStateEnum.TRANSLATE_COMPLETE;
    }

    @Override
    public void handle(ViewEntry viewEntry) {
        if (viewEntry instanceof FileDownloadCardViewEntry) {
            stateManager.transitionTo(TransStateEnum.DOWNLOAD_CHECKING, viewEntry);
        }
    }
}

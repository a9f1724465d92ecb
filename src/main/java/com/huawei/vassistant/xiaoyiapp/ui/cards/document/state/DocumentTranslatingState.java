/*
 * Waits for the translation of one file. handle caches the manager, updates the card to code 2 and
 * registers a callback with TaskManageService under the document id. When the callback fires,
 * onTaskResult copies the result URL, size and source id onto the entry and moves to
 * TRANSLATE_COMPLETE, or to TRANSLATING_INTERRUPTED if no URL came back.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.document.state;

import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.manage.TaskManageService;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.service.bean.summary.DocBean;
import com.huawei.vassistant.voiceui.mainui.view.template.filesummary.FileDownloadCardViewEntry;
import com.huawei.vassistant.xiaoyiapp.util.DocCardUtil;

public class DocumentTranslatingState<ViewEntry> extends DocumentBaseState<ViewEntry> {

    /**
     * Stops a second handle from registering another callback while one is pending; onTaskResult
     * resets it first.
     */
    public boolean registered = false;

    public DocumentTranslatingState(StateManager<ViewEntry> stateManager) {
        super(stateManager);
    }

    @Override
    public TransStateEnum getState() {
        return TransStateEnum.TRANSLATING;
    }

    @Override
    public void handle(ViewEntry viewEntry) {
        VaLog.info("DocumentTranslatingState", "handle");
        if (viewEntry instanceof FileDownloadCardViewEntry) {
            FileDownloadCardViewEntry entry = (FileDownloadCardViewEntry) viewEntry;
            setCurrentManagerCache(entry.getFileId());
            DocBean deBean = DocCardUtil.toDocBean(entry);
            VaLog.debug("DocumentTranslatingState", "docBean:{}", deBean);
            // The card is updated even when registration is skipped below, so re-entering the
            // state still refreshes the card.
            DocCardUtil.sendDocCard(deBean, entry.getCardId(), getState().getStateCode(),
                FloatUiEvent.UPDATE_CARD_DATA, null);
            if (registered) {
                VaLog.info("DocumentTranslatingState", "task is already registered");
                return;
            }
            registered = true;
            VoiceRouter.createService(TaskManageService.class)
                .registerTask(deBean.getDocId(), bundle -> onTaskResult(entry, viewEntry, bundle));
        }
    }

    public final void onTaskResult(FileDownloadCardViewEntry entry, Object viewEntry, Bundle data) {
        registered = false;
        long fileSize = SecureIntentUtil.safeGetLong(data, "fileSize");
        // fileUrl becomes the entry's download URL, which DocumentDownloadingState later opens.
        String filePath = SecureIntentUtil.getString(data, "fileUrl");
        String sourceFileId = SecureIntentUtil.getString(data, "sourceFileId");
        VaLog.debug("DocumentTranslatingState", "fileSize:{}, filePath:{}, sourceFileId:{}", fileSize, filePath,
            sourceFileId);
        // An empty or missing URL counts as a failed translation, whatever the size value.
        if (TextUtils.isEmpty(filePath)) {
            stateManager.transitionTo(TransStateEnum.TRANSLATING_INTERRUPTED, (ViewEntry) viewEntry);
        } else {
            // The entry is changed before the transition because TRANSLATE_COMPLETE passes this
            // same entry on to the download states.
            entry.setFileUrl(filePath);
            entry.setFileSize(fileSize);
            entry.setSourceFileId(sourceFileId);
            // 翻译完成
            stateManager.transitionTo(TransStateEnum.TRANSLATE_COMPLETE, (ViewEntry) viewEntry);
        }
    }
}

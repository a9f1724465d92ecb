/*
 * Gate before the translated file is downloaded. With no network it goes straight to
 * DOWNLOADING_INTERRUPTED; on Wi-Fi it updates the card to the checking status and moves to
 * DOWNLOADING. On other networks it posts a traffic dialog to the main thread, whose two actions
 * take those same two routes. It is reached from TRANSLATE_COMPLETE and from StateManager.retry.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.document.state;

import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.util.AppUtil;
import com.huawei.vassistant.service.bean.summary.DocBean;
import com.huawei.vassistant.voiceui.mainui.view.template.filesummary.FileDownloadCardViewEntry;
import com.huawei.vassistant.xiaoyiapp.util.DocAccessUtil;
import com.huawei.vassistant.xiaoyiapp.util.DocCardUtil;

public class DocumentDownloadingCheckState<ViewEntry> extends DocumentBaseState<ViewEntry> {


    public DocumentDownloadingCheckState(StateManager<ViewEntry> stateManager) {
        super(stateManager);
    }

    @Override
    public TransStateEnum getState() {
        return TransStateEnum.DOWNLOAD_CHECKING;
    }

    @Override
    public void handle(ViewEntry viewEntry) {
        if (viewEntry instanceof FileDownloadCardViewEntry) {
            FileDownloadCardViewEntry entry = (FileDownloadCardViewEntry) viewEntry;
            // Built once so that the no-network exit and the dialog's decline action share the
            // same transition.
            Runnable queryFinish = () -> onDownloadInterrupted(viewEntry);
            if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
                VaLog.error("DocumentDownloadingCheckState", "Network not Available");
                queryFinish.run();
                return;
            }

            Runnable startDownload = () -> proceedToDownload(entry, viewEntry);
            // Wi-Fi 状态 下载
            if (AppUtil.isWifiNetworkValid(AppConfig.getAppContext())) {
                startDownload.run();
            } else {
                // Posted to the main handler so the dialog is shown on the UI thread; the chosen
                // runnable runs later, after handle has returned.
                AppExecutors.getMainHandler().post(() -> runWithFallback(startDownload, queryFinish));
            }
        }
    }
    public final void proceedToDownload(FileDownloadCardViewEntry entry, Object viewEntry) {
        DocBean deBean = DocCardUtil.toDocBean(entry);
        VaLog.debug("DocumentDownloadingCheckState", "docBean:{}", deBean);
        // The card shows code 5 before the switch, because DOWNLOADING sends its own update only
        // after a connection has been opened.
        DocCardUtil.sendDocCard(deBean, entry.getCardId(), getState().getStateCode(),
                FloatUiEvent.UPDATE_CARD_DATA, null);
        stateManager.transitionTo(TransStateEnum.DOWNLOADING, (ViewEntry) viewEntry);
    }
    public final void onDownloadInterrupted(Object viewEntry) {
        stateManager.transitionTo(TransStateEnum.DOWNLOADING_INTERRUPTED, (ViewEntry) viewEntry);
    }

    /**
     * Called with startDownload as yesAction and queryFinish as noAction.
     */
    public static void runWithFallback(Runnable yesAction, Runnable noAction) {
        DocAccessUtil.showTrafficDialog(yesAction, noAction);
    }
}

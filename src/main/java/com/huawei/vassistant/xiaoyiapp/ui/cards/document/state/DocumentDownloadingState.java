/*
 * Downloads the translated file for one card on a background thread. handle caches the manager and
 * starts startDownload, which opens the connection, records its content type on the entry, updates
 * the card to code 6 and hands the connection to DocAccessUtil.downloadFile. Callback results move
 * the manager to TASK_DONE or DOWNLOADING_INTERRUPTED. cancel disconnects the shared connection on
 * another background thread, which is why the flag and the connection are volatile.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.document.state;

import android.text.TextUtils;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.util.HttpUtils;
import com.huawei.vassistant.service.bean.summary.DocBean;
import com.huawei.vassistant.voiceui.mainui.view.template.filesummary.FileDownloadCardViewEntry;
import com.huawei.vassistant.xiaoyiapp.util.DocAccessUtil;
import com.huawei.vassistant.xiaoyiapp.util.DocCardUtil;
import com.huawei.vassistant.xiaoyiapp.util.DownloadFileCallback;

import java.net.HttpURLConnection;
import java.util.Optional;

public class DocumentDownloadingState<ViewEntry> extends DocumentBaseState<ViewEntry> {

    /**
     * True from a successful connection until a result or a start failure; it blocks a second
     * download and tells cancel there is something to stop.
     */
    public volatile boolean downloading = false;

    /**
     * Stays set after a download ends, so cancel also checks downloading before it disconnects.
     */
    public volatile HttpURLConnection connection;

    public DocumentDownloadingState(StateManager<ViewEntry> stateManager) {
        super(stateManager);
    }

    @Override
    public TransStateEnum getState() {
        return TransStateEnum.DOWNLOADING;
    }

    @Override
    public void handle(ViewEntry viewEntry) {
        VaLog.debug("DocumentDownloadingState", "handle:{}", viewEntry);
        if (viewEntry instanceof FileDownloadCardViewEntry) {
            FileDownloadCardViewEntry entry = (FileDownloadCardViewEntry) viewEntry;
            // Cached before the worker starts, so the file id and manager are in memory for the
            // whole download.
            setCurrentManagerCache(entry.getFileId());
            String fileUrl = entry.getFileUrl();
            AppExecutors.execute(() -> startDownload(fileUrl, viewEntry, entry), "DocumentDownloadingState");
        }
    }

    @Override
    public boolean cancel(ViewEntry viewEntry) {
        super.cancel(viewEntry);
        // Returns true only while a download runs with a connection; the disconnect itself is done
        // in a separate executor task.
        if (downloading && connection != null) {
            AppExecutors.execute(this::doCancel, "DocumentDownloadingState");
            return true;
        }
        return false;
    }

    public final void startDownload(String fileUrl, Object viewEntry, FileDownloadCardViewEntry entry) {
        // A repeat entry into DOWNLOADING while a download runs is dropped instead of opening a
        // second connection.
        if (downloading) {
            VaLog.warn("DocumentDownloadingState", "is in Downloading");
            return;
        }
        VaLog.info("DocumentDownloadingState", "start get connection");
        connection = HttpUtils.getConnection(fileUrl).orElse(null);
        // A missing connection or a blank content type fails before any card update, so the card
        // goes straight to the interrupted status.
        if (connection == null || TextUtils.isEmpty(HttpUtils.getContentType(connection))) {
            VaLog.error("DocumentDownloadingState", "empty connection or contentType");
            Optional.ofNullable(connection).ifPresent(HttpURLConnection::disconnect);
            stateManager.transitionTo(TransStateEnum.DOWNLOADING_INTERRUPTED, (ViewEntry) viewEntry);
            downloading = false;
            return;
        }
        downloading = true;
        DocBean docBean = DocCardUtil.toDocBean(entry);
        String docType = HttpUtils.getContentType(connection);
        docBean.setDocType(docType);
        entry.setFileType(docType);
        VaLog.debug("DocumentDownloadingState", "docBean:{}", docBean);
        DocCardUtil.sendDocCard(docBean, entry.getCardId(), getState().getStateCode(),
            FloatUiEvent.UPDATE_CARD_DATA, null);
        VaLog.info("DocumentDownloadingState", "start download");
        // Both callbacks are routed back into this state with the original view entry.
        DocAccessUtil.downloadFile(fileUrl, connection, docBean.getFileName(), new DownloadFileCallback() {
            @Override
            public void onDownloadStart(int progress, String fileType, String av) {
                DocumentDownloadingState.this.onDownloadStart(progress, (ViewEntry) viewEntry);
            }

            @Override
            public void onDownloadResult(int status, String fileType, String filePath) {
                DocumentDownloadingState.this.onDownloadResult(status, filePath, entry, (ViewEntry) viewEntry);
            }
        });
    }

    public final void onDownloadResult(int status, String filePath, FileDownloadCardViewEntry entry,
        ViewEntry viewEntry) {
        // -13：下载成功结束
        if (-13 == status) {
            // This saved path is what DocumentDownloadDoneState reads as the real path.
            entry.setFilePath(filePath);
            stateManager.transitionTo(TransStateEnum.TASK_DONE, viewEntry);
        } else {
            VaLog.error("DocumentDownloadingState", "download failed:{}", status);
            stateManager.transitionTo(TransStateEnum.DOWNLOADING_INTERRUPTED, viewEntry);
        }
        // Cleared after the transition, so the flag still reads true while the next state's handle
        // runs.
        downloading = false;
    }

    public final void onDownloadStart(int status, ViewEntry viewEntry) {
        // -10：下载成功开始
        if (-10 != status) {
            // Any start code other than -10 ends the attempt; a -10 changes nothing and the result
            // arrives later through onDownloadResult.
            VaLog.error("DocumentDownloadingState", "download start failed:{}", status);
            stateManager.transitionTo(TransStateEnum.DOWNLOADING_INTERRUPTED, viewEntry);
            downloading = false;
        }
    }

    public final void doCancel() {
        if (connection != null) {
            VaLog.info("DocumentDownloadingState", "do cancel");
            // No state change here; any transition comes from the download callbacks.
            connection.disconnect();
        }
    }
}

/*
 * Drives a translated-document card through its task lifecycle. updateCardData receives each new
 * FileDownloadCardViewEntry, records the previous status code, and resets the StateManager when
 * the fileId changes. It then either starts a task for an unhandled entry or maps the status code
 * onto the UI through handleTaskState or showErrorUi. The StateManager is moved between
 * TransStateEnum states on start, cancel, retry, network loss and lifecycle pause. A main-thread
 * handler callback tagged with progressLock fakes translation progress in steps of 10 every 3
 * seconds up to 80, leaving the rest for completion. Save, the popup menu, the checkbox and card
 * clicks behave differently once the status is TASK_DONE.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.document;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.vassistant.base.storage.MemoryCache;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.StringUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.PopupWindowItem;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.voiceui.mainui.view.template.filesummary.FileDownloadCardViewEntry;
import com.huawei.vassistant.voiceui.preview.TranslateCompareManager;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.filesearch.FileSearchUtil;
import com.huawei.vassistant.xiaoyiapp.filesearch.MimeTypeUtil;
import com.huawei.vassistant.xiaoyiapp.ui.cards.document.state.StateManager;
import com.huawei.vassistant.xiaoyiapp.ui.cards.document.state.TransStateEnum;
import com.huawei.vassistant.xiaoyiapp.util.FileUtil;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.io.File;
import java.io.IOException;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * 文档翻译卡的ViewHolder
 *
 */
public class DocumentTranslateViewHolder extends BaseViewHolder implements View.OnClickListener {
    private static final String TAG = "DocumentTranslateViewHolder";

    /**
     * This is the ceiling for simulated progress while downloading or translating. showDoneUi adds
     * 20 to reach a full bar of 100.
     */
    private static final int PROGRESS_MAX_TRANSLATING = 80;

    /**
     * One Consumer instance is kept, so every registerListener and unregisterListener call passes
     * the same object.
     */
    public final Consumer<Boolean> networkConsumer = this::onNetworkChanged;

    public HwAdvancedCardView cardView;

    public TextView titleView;

    public TextView subTitleView;

    public HwProgressBar progressBar;

    public ImageView cancelImage;

    public ImageView errorImage;

    public ImageView logoImage;

    public FileDownloadCardViewEntry fileEntry;

    public StateManager<ViewEntry> stateManager;

    /**
     * Holds the status code of the entry before the current one; updateCardData sets it before
     * replacing fileEntry. showTranslatingUi uses it to avoid restarting the bar on repeated
     * translating updates. It is reset to 0 on destroy and on state reset.
     */
    public int lastStatusCode;

    /**
     * Holds the file id of the last processed entry. It is compared with the next entry's id to
     * detect a new task.
     */
    public String fileId;

    /**
     * Used as the token for postDelayed, so removeCallbacksAndMessages(progressLock) drops only
     * this holder's pending progress steps.
     */
    public final Object progressLock = new Object();

    public DocumentTranslateViewHolder(@NonNull View itemView, int type) {
        super(itemView, type);
        initViews(itemView);
    }

    /**
     * The comparison ignores case, so "DOCX" gets the doc icon. Any other value, including null,
     * falls through to the pdf icon.
     */
    private int getFileIconRes(String fileType) {
        if ("txt".equalsIgnoreCase(fileType)) {
            return R.drawable.ic_file_txt;
        }
        if ("doc".equalsIgnoreCase(fileType) || "docx".equalsIgnoreCase(fileType)) {
            return R.drawable.ic_file_doc;
        }
        return R.drawable.ic_file_pdf;
    }

    /**
     * The card, the cancel image and the error image all share this holder as click listener;
     * onClick tells them apart by view id.
     */
    private void initViews(View itemView) {
        cardView = itemView.findViewById(R.id.file_summary_card_view);
        cardView.setOnClickListener(this);
        cardView.setInsideShadowClip(true);
        titleView = itemView.findViewById(R.id.tv_title);
        subTitleView = itemView.findViewById(R.id.tv_sub_title);
        progressBar = itemView.findViewById(R.id.summary_progress);
        cancelImage = itemView.findViewById(R.id.summary_cancel);
        cancelImage.setOnClickListener(this);
        errorImage = itemView.findViewById(R.id.error_file_img_right);
        errorImage.setOnClickListener(this);
        logoImage = itemView.findViewById(R.id.file_summary_logo);
        stateManager = new StateManager<>();
    }

    /**
     * Pending progress steps are stopped and the task is cancelled before the network listener is
     * removed. The two MemoryCache keys shared with resetStateManager and isNewTaskPending are
     * then cleared, so a later holder starts without cached state.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.d(TAG, "onDestroy");
        cancelProgressCallbacks();
        cancelTask();
        VaNetWorkUtil.unregisterListener(networkConsumer);
        lastStatusCode = 0;
        MemoryCache.remove("translateCardId");
        MemoryCache.remove("translateStateManger");
    }

    @Override
    public void onCardDestroy() {
        VaLog.d(TAG, "onCardDestroy");
    }

    /**
     * With isOpenShare false, the call goes to the base class. Otherwise the file is shared only
     * if it still exists at the entry's path, through the given content provider authority.
     */
    @Override
    public void share(boolean isOpenShare) {
        if (!isOpenShare) {
            super.share(false);
            return;
        }
        if (!FileSearchUtil.checkFileExists(fileEntry.getFilePath())) {
            return;
        }
        ViewHolderUtil.shareFile(AppConfig.getAppContext(), fileEntry.getFilePath(),
                fileEntry.getFileType(), "com.huawei.vassistant.provider");
    }

    /**
     * Copies a finished translation into the download directory under the entry title. It refuses
     * when the task is not done, the source is missing, the name is invalid or the target already
     * exists. Each refusal or result shows a toast, except a missing source or title, which
     * returns silently.
     */
    @Override
    public void save() {
        if (fileEntry == null) {
            VaLog.error(TAG, "save but cardViewEntry is null");
            return;
        }

        if (fileEntry.getStatusCode() != TransStateEnum.TASK_DONE.getStateCode()) {
            VaLog.i(TAG, "TASK NOT DONE, ignore save");
            return;
        }

        ReportUtil.reportClick("XIAOYI_CONVERSATION_INTERFACE", 1, 24, "TranslatedDocument",
                fileEntry.getCardId());

        String filePath = fileEntry.getFilePath();
        String fileName = fileEntry.getTitle();
        if (!FileUtil.fileExists(filePath) || fileName == null) {
            return;
        }
        if (!FileUtil.isValidFileName(fileName)) {
            ToastUtil.showEmuiToastByResId(R.string.saved_fail, 0);
            return;
        }
        // For a title "report.pdf" the target is report.pdf in the download directory. If that
        // file exists, the user sees file_already_exists and nothing is copied.
        File destinationFile = new File(FileUtil.getDownloadDir(), fileName);
        if (destinationFile.isFile() && destinationFile.exists()) {
            ToastUtil.showEmuiToastByResId(R.string.file_already_exists, 0);
            return;
        }
        boolean result = false;
        try {
            // If getCanonicalPath throws, result stays false and the failure toast is shown.
            result = FileUtil.copyFile(filePath, destinationFile.getCanonicalPath());
        } catch (IOException exception) {
            VaLog.error(TAG, "save, IOException");
        }
        if (result) {
            String success = AppConfig.getAppContext().getString(R.string.saved_path_success,
                    FileUtil.getDownloadDirName());
            ToastUtil.showEmuiToastText(success, 0);
        } else {
            ToastUtil.showEmuiToastByResId(R.string.saved_fail, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The click is dropped when IaUtils.isRapidClickByTag reports a rapid click for this tag
        // with a 400 ms window.
        if (IaUtils.isRapidClickByTag(400, TAG)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.file_summary_card_view) {
            VaLog.d(TAG, "click card");
            onCardClick();
        } else if (id == R.id.summary_cancel) {
            VaLog.d(TAG, "click cancel img");
            cancelTask();
        } else if (id == R.id.error_file_img_right) {
            VaLog.d(TAG, "click error img");
            retryTask();
        } else {
            VaLog.i(TAG, "onclick ignore:{}", id);
        }
    }

    public final void onCardClick() {
        Optional.ofNullable(fileEntry).ifPresent(entry -> {
            handleEntryClick(entry);
        });
    }

    /**
     * A done entry opens its file. A translating or interrupted entry only explains its failure,
     * and only once showErrorUi has made the error icon visible. All other states are ignored.
     */
    public final void handleEntryClick(FileDownloadCardViewEntry entry) {
        if (entry.getStatusCode() == TransStateEnum.TASK_DONE.getStateCode()) {
            if (!TextUtils.isEmpty(entry.getFilePath())) {
                String fileType = entry.getFileType();
                VaLog.debug(TAG, "show fileType:{}", fileType);
                // The stored flag defaults to "false" when absent, so preview requires an explicit
                // "true".
                String associativeMode = AppManager.BaseStorage.APP_SHARE_KV_SECONDARY
                        .getString("isSupportPreview", "false");
                // Here fileType is compared as a MIME string. The preview path keys on
                // sourceFileId, while the fallback opens the file by a MIME type derived from its
                // path.
                if ("application/pdf".equals(fileType)
                        && associativeMode.equals("true")) {
                    FileUtil.openDocPreview(entry.getSourceFileId(), entry.getFilePath(), fileType);
                } else {
                    String mimeType = MimeTypeUtil.getTypeInfo(entry.getFilePath()).first;
                    FileUtil.openFile(itemView.getContext(), entry.getFilePath(), mimeType);
                }
            } else {
                VaLog.error(TAG, "filePath is empty!");
            }
        } else if (entry.getStatusCode() ==
                TransStateEnum.TRANSLATING_INTERRUPTED.getStateCode() ||
                entry.getStatusCode() == TransStateEnum.TRANSLATING.getStateCode()) {
            //处理翻译异常时的toast弹窗
            if (errorImage.getVisibility() == View.VISIBLE) {
                VaLog.d(TAG, "show error toast:{}", entry.getStatusCode());
                String errorText =
                        AppConfig.getAppContext().getString(R.string.document_translate_fail);
                ToastUtil.showEmuiToastText(errorText, 0);
            } else {
                VaLog.i(TAG, "not error state");
            }
        } else {
            VaLog.i(TAG, "TASK NOT DONE, ignore click");
        }
    }

    /**
     * Only a loss of network during TRANSLATING changes state, to TRANSLATING_INTERRUPTED.
     * Regaining the network does nothing here.
     */
    public final void onNetworkChanged(Boolean isNetworkOk) {
        VaLog.d(TAG, "networkConsumer isNetworkOk {}", isNetworkOk);
        if (!isNetworkOk && stateManager.getCurrentState().getStateCode() ==
                TransStateEnum.TRANSLATING.getStateCode()) {
            stateManager.transitionTo(TransStateEnum.TRANSLATING_INTERRUPTED, fileEntry);
        }
    }

    /**
     * Clears progress and both icons before the state manager moves to TASK_INIT, so a restarted
     * task shows an empty bar.
     */
    public final void startTask() {
        VaLog.d(TAG, "startProcessTask");
        resetProgress();
        errorImage.setVisibility(View.GONE);
        cancelImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        stateManager.transitionTo(TransStateEnum.TASK_INIT, cardEntry);
    }

    public final void advanceTranslateProgress() {
        VaLog.debug(TAG, "start updateTranslateProgress");
        advanceProgress();
    }

    /**
     * True when the entry is not done, the manager is still at TASK_INIT, and the cached
     * translateCardId differs from the entry's file id. For example, status TRANSLATING, manager
     * at TASK_INIT and cached "" versus fileId "f1" gives true. updateCardData then shows the
     * refresh icon instead of translating UI.
     */
    public final boolean isNewTaskPending(int statusCode) {
        String cardId = MemoryCache.get("translateCardId", "");
        return statusCode != TransStateEnum.TASK_DONE.getStateCode()
                && stateManager.getCurrentState() == TransStateEnum.TASK_INIT
                && !TextUtils.equals(cardId, fileEntry.getFileId());
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        if (!(viewEntry instanceof FileDownloadCardViewEntry)) {
            return;
        }

        // The previous status must be read before fileEntry is replaced, because showTranslatingUi
        // compares against it.
        if (fileEntry != null) {
            lastStatusCode = fileEntry.getStatusCode();
        }
        fileEntry = (FileDownloadCardViewEntry) viewEntry;
        logEntryInfo();
        // Finished files are registered with TranslateCompareManager under their source file id
        // and card id.
        if (fileEntry.getStatusCode() == TransStateEnum.TASK_DONE.getStateCode()) {
            String sourceFileId = fileEntry.getSourceFileId();
            VaLog.debug(TAG, "addFilePath, sourceFileId {}", sourceFileId);
            TranslateCompareManager.getInstance().addFilePath(sourceFileId, fileEntry.getCardId(),
                    fileEntry.getFilePath(), false);
        }
        // 如果连续2次传的fileId不一致，说明是本次任务重新创建的，任务状态要重头开始；
        if (!TextUtils.isEmpty(fileId) && !TextUtils.equals(fileId, fileEntry.getFileId())) {
            VaLog.d(TAG, "new fileId, reset state");
            resetStateManager();
        }
        fileId = fileEntry.getFileId();
        titleView.setText(fileEntry.getTitle());
        updateLogo(fileEntry.getTitle());
        // A size of 0 makes the subtitle INVISIBLE, which keeps its layout space.
        if (fileEntry.getFileSize() != 0) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(StringUtils.formatFileSize(fileEntry.getFileSize()));
        } else {
            subTitleView.setVisibility(View.INVISIBLE);
        }
        // An unhandled entry only starts the task; its status code is not applied to the UI.
        if (!fileEntry.isHandled()) {
            startTask();
            return;
        }
        int statusCode = fileEntry.getStatusCode();
        if (isNewTaskPending(statusCode)) {
            VaLog.debug(TAG, "task state to error:{}, stateCode:{}",
                    fileEntry.getFileId(), statusCode);
            // Only TRANSLATING_INTERRUPTED gives the non-clickable error icon here; any other
            // pending status gets the clickable refresh icon.
            showErrorUi(statusCode
                    == TransStateEnum.TRANSLATING_INTERRUPTED.getStateCode());
        } else {
            handleTaskState(statusCode);
        }
    }

    public final void logEntryInfo() {
        VaLog.debug(TAG, "printEntryInfo fileName:{},fileSize:{},"
                        + "cardId:{},filePath:{}, Url:{}, statusCode:{},isHandled:{}, "
                        + "entryFileId:{}, sourceFileId:{}, fileId:{}, baseInfo:{}",
                fileEntry.getTitle(), fileEntry.getFileSize(), fileEntry.getCardId(),
                fileEntry.getFilePath(), fileEntry.getFileUrl(), fileEntry.getStatusCode(),
                fileEntry.isHandled(), fileEntry.getFileId(), fileEntry.getSourceFileId(),
                fileId, fileEntry);
    }

    /**
     * Maps a status code onto the UI. DOWNLOADING pins the bar at 80 and shows cancel. TRANSLATING
     * listens for network loss and starts stepping progress. DOWNLOAD_CHECKING only refreshes the
     * subtitle. The two interrupted states show different error icons. The network listener is
     * dropped in every branch except TASK_DONE, DOWNLOADING, DOWNLOAD_CHECKING and TRANSLATING.
     */
    public final void handleTaskState(int statusCode) {
        VaLog.d(TAG, "processHandlingState:{}", statusCode);
        if (statusCode == TransStateEnum.TASK_DONE.getStateCode()) {
            showDoneUi();
        } else if (statusCode == TransStateEnum.DOWNLOADING.getStateCode()) {
            progressBar.setProgress(PROGRESS_MAX_TRANSLATING, true);
            showHandlingUi();
        } else if (statusCode == TransStateEnum.TRANSLATING.getStateCode()) {
            VaNetWorkUtil.registerListener(networkConsumer);
            showTranslatingUi();
            advanceTranslateProgress();
        } else if (statusCode == TransStateEnum.DOWNLOAD_CHECKING.getStateCode()) {
            subTitleView.setText(StringUtils.formatFileSize(fileEntry.getFileSize()));
        } else if (statusCode == TransStateEnum.DOWNLOADING_INTERRUPTED.getStateCode()) {
            showErrorUi(false);
        } else if (statusCode == TransStateEnum.TRANSLATING_INTERRUPTED.getStateCode()) {
            VaNetWorkUtil.unregisterListener(networkConsumer);
            showErrorUi(true);
        } else if (statusCode == TransStateEnum.TRANSLATE_COMPLETE.getStateCode()) {
            VaNetWorkUtil.unregisterListener(networkConsumer);
        } else {
            VaLog.debug(TAG, "other state:{}", statusCode);
            VaNetWorkUtil.unregisterListener(networkConsumer);
        }
    }

    /**
     * Each call adds 10 and reposts itself after 3 seconds until 80. From 0 the bar shows 10 at
     * once, then 20 after 3 s, and reaches 80 after 21 s. From 75 it jumps to 80 and stops.
     * Pending steps are cancelled before every repost, so at most one is queued under
     * progressLock.
     */
    public final void advanceProgress() {
        VaLog.debug(TAG, "progress current:{}", progressBar.getProgress());
        if (progressBar.getProgress() >= PROGRESS_MAX_TRANSLATING) {
            cancelProgressCallbacks();
            return;
        }
        int nextProgress = progressBar.getProgress() + 10;
        if (nextProgress >= PROGRESS_MAX_TRANSLATING) {
            nextProgress = PROGRESS_MAX_TRANSLATING;
        }
        // 匀速间隔3秒
        VaLog.debug(TAG, "progress increase to:{}", nextProgress);
        progressBar.setProgress(nextProgress, true);
        if (nextProgress >= PROGRESS_MAX_TRANSLATING) {
            cancelProgressCallbacks();
            VaLog.debug(TAG, "reach to PROGRESS_MAX_TRANSLATING");
        } else {
            cancelProgressCallbacks();
            VaLog.debug(TAG, "progress delay refresh");
            AppExecutors.getMainHandler().postDelayed(this::advanceProgress, progressLock,
                    3000L);
        }
    }

    public final void cancelProgressCallbacks() {
        VaLog.debug(TAG, "remove Delay Message:{},{}", progressLock, this);
        AppExecutors.getMainHandler().removeCallbacksAndMessages(progressLock);
    }

    @Override
    public Optional<View> getLongPressedTargetView() {
        return Optional.ofNullable(cardView);
    }

    /**
     * Save (labelled save_true) and share are offered only for a done task. Delete and feedback
     * are always offered.
     */
    @Override
    public PopupWindowItem[] getPopupWindowItem() {
        if (fileEntry != null
                && fileEntry.getStatusCode() == TransStateEnum.TASK_DONE.getStateCode()) {
            return new PopupWindowItem[] {
                    PopupWindowItem.SAVE.setItemTextId(R.string.save_true),
                    PopupWindowItem.DELETE, PopupWindowItem.SHARE, PopupWindowItem.FEEDBACK};
        }
        return new PopupWindowItem[] {
                PopupWindowItem.DELETE, PopupWindowItem.FEEDBACK};
    }

    /**
     * The base deletion runs first, then the task is cancelled. The local file is removed with the
     * base util FileUtil, not the xiaoyiapp one imported above.
     */
    @Override
    public void delete(View view, ViewEntry viewEntry) {
        super.delete(view, viewEntry);
        cancelTask();
        if (fileEntry != null && !TextUtils.isEmpty(fileEntry.getFilePath())) {
            boolean deleteFile = com.huawei.vassistant.base.util.FileUtil.deleteFileOrDirectory(
                    fileEntry.getFilePath());
            VaLog.d(TAG, "delete file result:{}", deleteFile);
        }
    }

    public final void resetProgress() {
        VaLog.debug(TAG, "resetProgress");
        progressBar.setProgress(0, true);
    }

    /**
     * The checkbox is enabled only for a done task, whatever the caller passes.
     */
    @Override
    public void setEnableCheckBox(boolean enable) {
        if (fileEntry != null
                && fileEntry.getStatusCode() == TransStateEnum.TASK_DONE.getStateCode()) {
            super.setEnableCheckBox(true);
        } else {
            super.setEnableCheckBox(false);
        }
    }

    /**
     * Pausing while TRANSLATING interrupts the task, in the same way a network loss does.
     */
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        super.onStateChanged(source, event);
        if (stateManager.getCurrentState().getStateCode()
                == TransStateEnum.TRANSLATING.getStateCode()
                && event == Lifecycle.Event.ON_PAUSE) {
            stateManager.transitionTo(TransStateEnum.TRANSLATING_INTERRUPTED, fileEntry);
        }
    }

    /**
     * A translate failure shows a non-clickable error icon. A download failure or cancel shows a
     * clickable refresh icon that leads to retryTask through onClick.
     */
    public final void showErrorUi(boolean isTranslate) {
        VaLog.d(TAG, "makeUiToError");
        progressBar.setVisibility(View.GONE);
        resetProgress();
        cancelImage.setVisibility(View.GONE);
        if (isTranslate) {
            errorImage.setImageResource(R.drawable.ic_error_summary);
            errorImage.setClickable(false);
        } else {
            errorImage.setImageResource(R.drawable.ic_public_refresh);
            errorImage.setClickable(true);
        }
        errorImage.setVisibility(View.VISIBLE);
        cancelProgressCallbacks();
    }

    /**
     * If the previous entry was also translating, the current progress is kept, so the stepping
     * continues instead of restarting at 0.
     */
    public final void showTranslatingUi() {
        VaLog.d(TAG, "makeUiToTranslating");
        if (lastStatusCode != TransStateEnum.TRANSLATING.getStateCode()) {
            resetProgress();
        }
        progressBar.setFlickerEnable(true);
        progressBar.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        cancelImage.setVisibility(View.GONE);
    }

    public final void hideProgress() {
        progressBar.setVisibility(View.GONE);
        resetProgress();
    }

    /**
     * Fills the bar to 100 and hides it after 500 ms. If the manager never left TASK_INIT, it
     * hides at once, so the full bar is not shown.
     */
    public final void showDoneUi() {
        VaLog.d(TAG, "makeUiToDone");
        cancelProgressCallbacks();
        errorImage.setVisibility(View.GONE);
        cancelImage.setVisibility(View.GONE);
        progressBar.setFlickerEnable(false);
        progressBar.setProgress(PROGRESS_MAX_TRANSLATING + 20, true);
        long delay = 500L;
        if (stateManager.getCurrentState() == TransStateEnum.TASK_INIT) {
            delay = 0L;
        }
        progressBar.postDelayed(this::hideProgress, delay);
    }

    /**
     * Shows the cancel icon and stops stepping progress; the bar keeps whatever value the caller
     * set.
     */
    public final void showHandlingUi() {
        VaLog.d(TAG, "makeUiToHanding");
        progressBar.setFlickerEnable(true);
        progressBar.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.GONE);
        cancelImage.setVisibility(View.VISIBLE);
        cancelProgressCallbacks();
    }

    /**
     * The manager may first be restored to the entry's status through onStateUpdate, so the retry
     * starts from that state. If the retry fails, the manager falls back to TASK_INIT.
     */
    public final void retryTask() {
        Optional.ofNullable(fileEntry)
                .map(FileDownloadCardViewEntry::getStatusCode)
                .ifPresent(this::onStateUpdate);

        if (stateManager.retry(fileEntry)) {
            VaLog.d(TAG, "retry success");
            showHandlingUi();
        } else {
            stateManager.restoreState(TransStateEnum.TASK_INIT.getStateCode());
            VaLog.error(TAG, "retry failed and set to init");
        }
    }

    /**
     * State is restored only in the same case where updateCardData would show the error UI for a
     * pending new task.
     */
    public final void onStateUpdate(Integer statusCode) {
        if (isNewTaskPending(statusCode)) {
            stateManager.restoreState(statusCode);
        }
    }

    /**
     * A successful cancel shows the clickable refresh icon, so the user can retry.
     */
    public final void cancelTask() {
        if (stateManager.cancelCurrent(fileEntry)) {
            VaLog.error(TAG, "cancel success");
            showErrorUi(false);
        } else {
            VaLog.error(TAG, "cancel failed");
        }
    }

    /**
     * Reuses the manager cached under translateStateManger when its key matches the new file id;
     * otherwise a fresh manager is used. Progress is set to 0 without animation, and
     * lastStatusCode becomes 0, so the next translating update resets the bar.
     */
    public final void resetStateManager() {
        StateManager<ViewEntry> manager = new StateManager<>();
        Pair<String, StateManager<ViewEntry>> pair =
                MemoryCache.get("translateStateManger", new Pair<>("", manager));
        // 同一文件时恢复之前的任务状态
        if (TextUtils.equals(pair.first, fileEntry.getFileId())) {
            VaLog.d(TAG, "restore to previous stateManager");
            stateManager = pair.second;
        } else {
            stateManager = manager;
        }
        progressBar.setProgress(0);
        cancelProgressCallbacks();
        lastStatusCode = 0;
    }

    /**
     * Uses the text after the last dot: "a.docx" gives "docx" and the doc icon. Names like ".pdf"
     * (dot at 0), "a." (dot last) or no dot at all leave the logo unchanged.
     */
    public final void updateLogo(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        int index = fileName.lastIndexOf(".");
        if (index <= 0 || index >= fileName.length() - 1) {
            return;
        }
        String fileType = fileName.substring(index + 1);
        VaLog.debug(TAG, "logo file type:{}", fileType);
        logoImage.setImageResource(getFileIconRes(fileType));
    }
}

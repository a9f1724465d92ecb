/*
 * Binds a chat card for a file sent for summarising: it shows the trimmed file name, size and type
 * icon, then moves a progress bar toward fixed targets on a 0–1000 scale according to the entry's
 * upload code. Progress for each card id is stored in the shared ProgressManager, so a holder
 * bound again to a card resumes from the stored value instead of zero. When the bar reaches 1000
 * the card switches to its result state. A failure shows either a fixed error icon or a spinning
 * retry icon that asks DocSummaryService to reparse. Clicks either cancel a running summary or
 * open the file in the in-app preview, an external preview package or any viewer.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.filesummary;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.PermissionUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.ToastUtils;
import com.huawei.vassistant.platform.ui.common.util.StringUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.PopupWindowItem;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.service.api.summary.DocSummaryService;
import com.huawei.vassistant.service.chathistory.ChatConstants;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.preview.DocPreviewActivity;
import com.huawei.vassistant.voiceui.preview.TranslateCompareManager;
import com.huawei.vassistant.voiceui.preview.bean.DocPreviewData;

import java.io.File;
import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class FileSummaryCardViewHolder extends BaseViewHolder {

    private static final String TAG = "FileSummaryCardViewHolder";

    private static final long RETRY_ANIMATION_DURATION = 50L;

    private static final String PARAM_FILE_ID = "fileId";
    private static final String PARAM_FILE_PATH = "filePath";
    private static final String PARAM_FILE_TYPE = "fileType";
    private static final String PARAM_FILE_SIZE = "fileSize";
    private static final String PARAM_FILE_NAME = "fileName";
    private static final String PARAM_FILE_SHA256 = "fileSha256";

    /**
     * Entry from the last bind with a FileSummaryCardViewEntry. A bind with another entry type
     * keeps the previous value, and most methods return early while it is null.
     */
    public FileSummaryCardViewEntry cardEntry;

    public TextView titleView;

    public TextView subTitleView;

    public HwProgressBar progressBar;

    public ImageView cancelView;

    public ImageView errorImageView;

    public ImageView logoView;

    public HwAdvancedCardView cardView;

    /**
     * Value the next progress animation runs to, on the bar's 0–1000 scale. processUploadCode sets
     * it to 600, 900 or 1000 before each start.
     */
    public int progressTarget = 600;

    /**
     * Current progress animation. It is cancelled before a new one starts, and showResult cancels
     * it and clears it.
     */
    public ValueAnimator progressAnimator;

    public FileSummaryCardViewHolder(View itemView, int viewType) {
        super(itemView, viewType);
        // Under frame layout params the card aligns to the end edge. Other param types are set
        // back unchanged.
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.END;
        }
        itemView.setLayoutParams(layoutParams);
        cardView = itemView.findViewById(R.id.file_summary_card_view);
        // The card and the cancel icon share one click handler, which tells them apart by view id.
        cardView.setOnClickListener(this::onClick);
        titleView = itemView.findViewById(R.id.tv_title);
        subTitleView = itemView.findViewById(R.id.tv_sub_title);
        progressBar = itemView.findViewById(R.id.summary_progress);
        // 设置最大进度
        progressBar.setMax(1000);
        cancelView = itemView.findViewById(R.id.summary_cancel);
        cancelView.setOnClickListener(this::onClick);

        errorImageView = itemView.findViewById(R.id.error_file_img);

        logoView = itemView.findViewById(R.id.file_summary_logo);
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        cardView.setInsideShadowClip(true);
        if (viewEntry instanceof FileSummaryCardViewEntry) {
            cardEntry = (FileSummaryCardViewEntry) viewEntry;
        }
        // Nothing is bound until an entry of this type has been seen, so a first bind with another
        // type leaves the views untouched.
        if (cardEntry == null) {
            return;
        }

        // Registers the path under both the doc id and the card id. openFile and openDocPreview
        // later query TranslateCompareManager by doc id.
        TranslateCompareManager.getInstance().addFilePath(cardEntry.getDocId(), cardEntry.getCardId(),
                cardEntry.getFilePath(), true);
        titleView.setText(trimFileTitle(cardEntry.getTitle()));
        subTitleView.setText(StringUtils.formatFileSize(cardEntry.getFileSize()));
        logoView.setImageResource(getFileIconRes(cardEntry.getFileType()));

        // 如果是历史消息或卡片不可点击
        if (viewEntry.isHistory() || !viewEntry.isEnabled()) {
            // History or disabled cards show their final state without animating. Upload code 10
            // or 100 counts as success, and any other code counts as failure.
            showResult(cardEntry.getUploadCode() == 10
                    || cardEntry.getUploadCode() == 100);
        } else {
            processUploadCode();
        }
    }

    /**
     * Prefers the doc id and falls back to the card id when the doc id is empty. Returns an empty
     * string while nothing is bound.
     */
    public final String getFileId() {
        if (cardEntry == null) {
            return "";
        }
        return TextUtils.isEmpty(cardEntry.getDocId()) ? cardEntry.getCardId() : cardEntry.getDocId();
    }

    /**
     * Maps a MIME type to an icon. The legacy and OOXML forms of word-processing, spreadsheet and
     * presentation files share one icon each, and any unlisted type gets the unknown-file icon.
     */
    public final int getFileIconRes(String fileType) {
        switch (fileType) {
            case "text/plain":
                return R.drawable.ic_file_txt;
            case "application/msword":
            case "application/vnd.openxmlformats-officedocument.wordprocessingml.document":
                return R.drawable.ic_file_doc;
            case "application/pdf":
                return R.drawable.ic_file_pdf;
            case "application/vnd.ms-excel":
            case "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet":
                return R.drawable.ic_file_excel;
            case "application/vnd.ms-powerpoint":
            case "application/vnd.openxmlformats-officedocument.presentationml.presentation":
                return R.drawable.ic_file_ppt;
            default:
                return R.drawable.ic_file_unknown;
        }
    }

    /**
     * Drops a part of exactly 13 characters between the last underscore and the last dot, and
     * keeps the extension. For example, in "report_1234567890123.pdf" the underscore is at 6 and
     * the dot at 20, a gap of 14, so the result is "report.pdf". Null, empty and non-matching
     * titles are returned unchanged.
     */
    public final String trimFileTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        int underlineIndex = title.lastIndexOf("_");
        int dotIndex = title.lastIndexOf('.');

        if (underlineIndex > 0 && dotIndex > 0 && dotIndex - underlineIndex == 14) {
            String prefix = title.substring(0, underlineIndex);
            String suffix = title.substring(dotIndex);
            return prefix + suffix;
        }

        return title;
    }

    /**
     * After the permission and existence checks, the file opens by one of three routes: the in-app
     * preview, the external preview package after a delay, or a plain ACTION_VIEW intent sent at
     * once.
     */
    public final void openFile(String filePath, String fileType) {
        if (cardEntry == null) {
            return;
        }
        if (!checkStoragePermission()) {
            VaLog.debug(TAG, "no storage permission");
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            VaLog.info(TAG, "file not exist");
            ToastUtils.showToastRes(R.string.file_not_fount);
            return;
        }
        // A PDF goes to the in-app preview only when TranslateCompareManager has a path for the
        // doc id and the shared setting isSupportPreview holds the string "true".
        boolean isEmptyTransPath = TextUtils.isEmpty(
                TranslateCompareManager.getInstance().getFilePath(cardEntry.getDocId(), false));
        BasePlatformStorageInterface.Kv storage = AppManager.BaseStorage.appShareKvSecondary;
        boolean isSupportPreView = TextUtils.equals(storage
                .getString("isSupportPreview", "false"), "true");
        VaLog.debug(TAG, "isEmptyTransPath {} isSupportPreView {}", isEmptyTransPath, isSupportPreView);

        if (fileType.equals("application/pdf") && !isEmptyTransPath && isSupportPreView) {
            openDocPreview(cardEntry.getDocId(), filePath, fileType);
            return;
        }

        // The view intent starts in a fresh task and grants the receiving app read and write
        // access to the content URI.
        Intent openFileIntent = new Intent();
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openFileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        openFileIntent.setAction(Intent.ACTION_VIEW);
        Uri fileUri;
        try {
            // The file is exposed through the app's FileProvider authority. A file outside the
            // provider's configured paths makes getUriForFile throw IllegalArgumentException,
            // which is reported as file not found.
            fileUri = FileProvider.getUriForFile(
                    AppConfig.getAppContext(), "com.huawei.vassistant.provider", file);
            openFileIntent.setDataAndType(fileUri, fileType);
        } catch (IllegalArgumentException e) {
            // FileProvider.getUriForFile may throw
            ToastUtils.showToastRes(R.string.file_not_fount);
            return;
        }

        long appLongVersionCode = PackageUtil.getAppLongVersionCode(context, "com.huawei.hwpreview");
        VaLog.debug(TAG, "hwPreview appLongVersionCode {}", appLongVersionCode);
        // The external preview route needs that package installed at or above a minimum version
        // code, a PDF file, and the CONTRAST_QA_STATUS setting turned on. Otherwise the intent
        // goes straight to the activity manager.
        if (PackageUtil.isAppInstalled(context, "com.huawei.hwpreview")
                && appLongVersionCode >= 40315103L
                && fileType.equals("application/pdf")
                && storage.getBoolean("CONTRAST_QA_STATUS", false)) {
            VaLog.info(TAG, "open hwPreview");
            // Taps repeated within the configured interval, 3000 ms by default, are dropped.
            Integer delayTime = storage.getInt("CONTRAST_QA_FOOLPROOF_TIME", 3000);
            VaLog.debug(TAG, "delayTime {}", delayTime);
            if (IaUtils.isFastClick(delayTime, TAG)) {
                VaLog.error(TAG, "isFastClickForHashMap true return");
                return;
            }
            // A permission-protected broadcast tells the preview package to stop scrolling. The
            // file is then opened one second later on the main thread.
            Intent stopIntent = new Intent();
            stopIntent.setAction("com.huawei.hwpreview.ACTION_STOP_SCROLL");
            stopIntent.setPackage("com.huawei.hwpreview");
            AppConfig.getAppContext().sendBroadcast(stopIntent, "com.huawei.hwpreview.permission.STOP_SCROLL");
            AppExecutors.getMainHandler().postDelayed(() -> startActivitySafely(openFileIntent), 1000L);
        } else {
            AmsUtil.startActivity(AppConfig.getAppContext(), openFileIntent);
        }
    }

    /**
     * Checks both external storage permissions through PermissionUtil, with a bundle that names
     * this holder as the caller and asks for no failure dialog. openFile stops when this returns
     * false.
     */
    public final boolean checkStoragePermission() {
        Bundle bundle = new Bundle();
        bundle.putString("permission_caller_name", TAG);
        bundle.putInt("com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        bundle.putBoolean("failed_with_dialog", false);
        return PermissionUtil.checkPermissions(AppConfig.getAppContext(),
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, true, bundle);
    }

    /**
     * Sets the progress target from the upload code: -13 and 10 aim at 900, -10, -1 and 0 aim at
     * 600, and 100 aims at 1000. Any other code drops the card's stored progress and shows
     * failure.
     */
    public final void processUploadCode() {
        if (cardEntry == null) {
            return;
        }
        VaLog.debug(TAG, "processUploadCode code:{}, docId:{}",
                cardEntry.getUploadCode(), cardEntry.getDocId());
        switch (cardEntry.getUploadCode()) {
            case -13:
            case 10:
                progressTarget = 900;
                startProgressAnimation();
                break;
            case 100:
                VaLog.debug(TAG, "success analytics");
                // 这里在开始显示进度，动画完成中真正结束
                progressTarget = 1000;
                // For code 100, a visible bar animates to 1000 and the end listener then shows
                // success. A hidden bar shows success at once with no animation.
                if (progressBar.getVisibility() == View.VISIBLE) {
                    startProgressAnimation();
                } else {
                    showResult(true);
                }
                break;
            case -10:
            case -1:
            case 0:
                progressTarget = 600;
                startProgressAnimation();
                break;
            default:
                VaLog.debug(TAG, "show errorImg");
                ProgressManager.getInstance().removeProgress(cardEntry.getCardId());
                showResult(false);
        }
    }

    public final void showProgressViews() {
        // The bar is seeded from ProgressManager only when it first becomes visible, so a holder
        // bound again to an in-flight card continues from the stored value. A bar that is already
        // visible keeps its own progress.
        if (progressBar.getVisibility() != View.VISIBLE) {
            // 显示进度条
            progressBar.setProgress(ProgressManager.getInstance().getProgress(cardEntry.getCardId()));
            progressBar.setVisibility(View.VISIBLE);
            // 显示取消
            cancelView.setVisibility(View.VISIBLE);
            // 隐藏错误图标
            errorImageView.setVisibility(View.GONE);
        }
    }

    public final void startProgressAnimation() {
        // 显示进度条和取消图标
        showProgressViews();
        // 当进度条已经进行到目标进度时，不执行任何动作
        if (progressBar.getProgress() >= progressTarget) {
            return;
        }
        // 如果存在动画，取消
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.cancel();
        }

        // The duration is 10 ms per unit of distance, so 0 to 600 takes 6000 ms and 600 to 900
        // takes 3000 ms. The final run to 1000 always takes 50 ms. Nothing starts when the bar is
        // already at or past the target.
        progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), progressTarget);
        // 设置持续时间
        progressAnimator.setDuration(
                progressTarget == 1000 ? 50 : 10 * (progressTarget - progressBar.getProgress()));
        // 设置动画为非线性
        progressAnimator.setInterpolator(new DecelerateInterpolator());
        // Each frame writes the value to the bar and to ProgressManager.
        progressAnimator.addUpdateListener(this::onProgressUpdate);
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling an animator also calls onAnimationEnd. Checking for 1000 therefore
                // shows success only when the bar really got there, and not when a run toward 600
                // or 900 ends or is cut short.
                if (getProgressBar(FileSummaryCardViewHolder.this).getProgress() == 1000) {
                    applyResult(FileSummaryCardViewHolder.this, true);
                }
            }
        });
        progressAnimator.start();
    }

    /**
     * Static helpers that let the anonymous listeners reach this holder's members.
     */
    public static void applyResult(FileSummaryCardViewHolder viewHolder, boolean isSuccess) {
        viewHolder.showResult(isSuccess);
    }

    public static HwProgressBar getProgressBar(FileSummaryCardViewHolder viewHolder) {
        return viewHolder.progressBar;
    }

    /**
     * Records every frame under the card id. showProgressViews relies on this to restore the bar
     * after a rebind.
     */
    public final void onProgressUpdate(ValueAnimator animation) {
        progressBar.setProgress((Integer) animation.getAnimatedValue());
        ProgressManager.getInstance().setProgress(cardEntry.getCardId(), progressBar.getProgress());
    }

    /**
     * Hides the bar and the cancel icon and shows the final state: no icon on success, a tappable
     * retry icon when the entry allows retry, otherwise an error icon that cannot be clicked. Any
     * animation is cancelled and dropped, so a later start begins fresh.
     */
    public final void showResult(boolean isSuccess) {
        // 隐藏进度条
        progressBar.setVisibility(View.GONE);
        // 隐藏取消
        cancelView.setVisibility(View.GONE);
        // 显示错误图标
        if (isSuccess) {
            VaLog.debug(TAG, "isSuccess");
            errorImageView.setVisibility(View.GONE);
        } else if (cardEntry.isCanRetry()) {
            VaLog.debug(TAG, "isCanRetry");
            startRetryAnimation();
        } else {
            errorImageView.setImageResource(R.drawable.ic_error_summary);
            errorImageView.setClickable(false);
            VaLog.debug(TAG, "show errorImg");
            errorImageView.setVisibility(View.VISIBLE);
        }
        // 释放动画
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
    }

    @Override
    public String getCardLabel() {
        return "FileSendCard";
    }

    /**
     *  重试动画
     */
    public final void startRetryAnimation() {
        // Swaps in a refresh icon. Tapping it spins the icon one full turn in 50 ms, then hides it
        // and asks DocSummaryService to reparse with the same reEnterInfo JSON that enterRefQa
        // sends.
        errorImageView.setImageResource(R.drawable.ic_public_refresh);
        ValueAnimator anim = ValueAnimator.ofFloat(0, 360);
        anim.setDuration(RETRY_ANIMATION_DURATION);
        anim.setRepeatCount(0);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.addUpdateListener(this::onRetryAnimationUpdate);
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                getErrorImage(FileSummaryCardViewHolder.this).setVisibility(View.GONE);
                VoiceRouter.getService(DocSummaryService.class).processReparse(
                        getReEnterInfo(FileSummaryCardViewHolder.this),
                        getCardEntry(FileSummaryCardViewHolder.this).getAgentId());
            }
        });
        // Every tap reuses the same animator, and IaUtils.isFastClick drops taps that come too
        // fast.
        errorImageView.setOnClickListener(v -> startAnimatorOnRetry(anim, v));
        errorImageView.setVisibility(View.VISIBLE);
    }

    public final void onRetryAnimationUpdate(ValueAnimator animation) {
        float cVal = (Float) animation.getAnimatedValue();
        errorImageView.setRotation(cVal);
    }

    public static void startAnimatorOnRetry(ValueAnimator anim, View view) {
        if (IaUtils.isFastClick()) {
            return;
        }
        anim.start();
    }

    public static ImageView getErrorImage(FileSummaryCardViewHolder viewHolder) {
        return viewHolder.errorImageView;
    }

    public static String getReEnterInfo(FileSummaryCardViewHolder viewHolder) {
        return viewHolder.buildReEnterInfo();
    }

    public static FileSummaryCardViewEntry getCardEntry(FileSummaryCardViewHolder cardViewHolder) {
        return cardViewHolder.cardEntry;
    }

    @Override
    public void enterRefQa() {
        if (cardEntry == null) {
            return;
        }
        // Reparses only while the local file still exists. Otherwise a file-not-found toast is
        // shown.
        File file = new File(cardEntry.getFilePath());
        if (!file.exists()) {
            VaLog.info(TAG, "file not exist");
            ToastUtils.showToastRes(R.string.file_not_fount);
            return;
        }

        VoiceRouter.getService(DocSummaryService.class).processReparse(
                buildReEnterInfo(), cardEntry.getAgentId());
    }

    /**
     * Builds the JSON sent with a reparse request. Type 2 carries the source link and is used only
     * for entries from a URL whose local file is gone; every other case is type 1. Both types
     * carry id, size, MIME type, path, name and SHA-256. On a JSONException the error is logged
     * and the fields added so far are returned.
     */
    public final String buildReEnterInfo() {
        JSONObject reEnterInfo = new JSONObject();
        try {
            File file = new File(cardEntry.getFilePath());
            if (cardEntry.isFromUrl() && !file.exists()) {
                reEnterInfo.put("reEnterInfoType", 2);
                reEnterInfo.put("link", cardEntry.getFileUrl());
            } else {
                reEnterInfo.put("reEnterInfoType", 1);
            }
            reEnterInfo.put(PARAM_FILE_ID, getFileId());
            reEnterInfo.put(PARAM_FILE_SIZE, cardEntry.getFileSize());
            reEnterInfo.put(PARAM_FILE_TYPE, cardEntry.getFileType());
            reEnterInfo.put(PARAM_FILE_PATH, cardEntry.getFilePath());
            reEnterInfo.put(PARAM_FILE_NAME, cardEntry.getTitle());
            reEnterInfo.put(PARAM_FILE_SHA256, cardEntry.getFileSha256());
        } catch (JSONException e) {
            VaLog.error(TAG, "buildReEnterInfo error");
        }
        return reEnterInfo.toString();
    }

    @Override
    public PopupWindowItem[] getPopupWindowItem() {
        // While the error icon is visible the base menu is used. Otherwise the menu offers delete,
        // share and feedback.
        if (errorImageView != null && errorImageView.getVisibility() == View.VISIBLE) {
            return super.getPopupWindowItem();
        }
        return new PopupWindowItem[]{
                PopupWindowItem.DELETE, PopupWindowItem.SHARE, PopupWindowItem.FEEDBACK};
    }

    @Override
    public void setEnableCheckBox(boolean isManage) {
        // isManage is not consulted: the checkbox is enabled unless the error icon is visible.
        if (errorImageView != null && errorImageView.getVisibility() == View.VISIBLE) {
            super.setEnableCheckBox(false);
        } else {
            super.setEnableCheckBox(true);
        }
    }

    @Override
    public void share(boolean isManage) {
        // Outside manage mode the base share runs. In manage mode the local file is shared through
        // the FileProvider authority once the path is non-empty, the file exists and write
        // permission is granted. When the permission is missing it returns without a message.
        if (!isManage) {
            super.share(false);
            return;
        }
        String filePath = cardEntry.getFilePath();
        if (TextUtils.isEmpty(filePath)) {
            ToastUtil.showToast(R.string.file_not_fount, Toast.LENGTH_LONG);
            return;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtil.showToast(R.string.file_not_fount, Toast.LENGTH_LONG);
            return;
        }
        if (AppConfig.getAppContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ViewHolderUtil.shareFile(AppConfig.getAppContext(), cardEntry.getFilePath(),
                cardEntry.getFileType(), "com.huawei.vassistant.provider");
    }

    @Override
    public void delete(View view, ViewEntry viewEntry) {
        // The card is removed first. The local file is deleted only if its path lies under
        // DIALOG_FILES_DIR_PATH, so files elsewhere are never deleted.
        super.delete(view, viewEntry);
        BaseFileViewEntry cardEntry = this.cardEntry;
        if (cardEntry != null && !TextUtils.isEmpty(cardEntry.getFilePath())
                && cardEntry.getFilePath().startsWith(ChatConstants.DIALOG_FILES_DIR_PATH)) {
            FileUtil.deleteFile(new File(this.cardEntry.getFilePath()));
        }
    }

    @Override
    public Optional<View> getLongPressedTargetView() {
        return Optional.ofNullable(cardView);
    }

    @Override
    public View getContentView() {
        return cardView;
    }

    private void onClick(View v) {
        // Disabled or unbound cards ignore clicks.
        if (v == null || cardEntry == null || !cardEntry.isEnabled()) {
            return;
        }
        String filePath = cardEntry.getFilePath();
        String fileType = cardEntry.getFileType();
        if (v.getId() == R.id.file_summary_card_view) {
            // A tap on the card while the bar is visible cancels the summary, except for upload
            // code 10, where it opens the file instead. The cancel icon always cancels.
            if (progressBar.getVisibility() == View.VISIBLE
                    && cardEntry.getUploadCode() != 10) {
                // 点击取消按钮
                showResult(false);
                VoiceRouter.getService(DocSummaryService.class).cancelSummary(cardEntry.getAgentId());
            } else {
                // 点击卡片打开文件
                openFile(filePath, fileType);
            }
        } else if (v.getId() == R.id.summary_cancel) {
            // 点击取消按钮
            showResult(false);
            VoiceRouter.getService(DocSummaryService.class).cancelSummary(cardEntry.getAgentId());
        } else {
            VaLog.debug(TAG, "ignore click");
        }
    }

    /**
     * Builds DocPreviewData for DocPreviewActivity. View state 0 shows only the source file. When
     * TranslateCompareManager has a second path for the doc id, view state 1 adds it as a second
     * tab and selects tab 0.
     */
    public final void openDocPreview(String docId, String filePath, String fileType) {
        DocPreviewData docPreviewData = new DocPreviewData();
        docPreviewData.setFileType(fileType);
        docPreviewData.setSourceFilePath(filePath);
        docPreviewData.setSourceTitle(AppConfig.getAppContext().getString(R.string.tab_preview_or));

        String path = TranslateCompareManager.getInstance().getFilePath(docId, true);
        if (TextUtils.isEmpty(path)) {
            docPreviewData.setViewState(0);
        } else {
            docPreviewData.setViewState(1);
            docPreviewData.setSelectedTab(0);
            docPreviewData.setSecondFilePath(path);
            docPreviewData.setSecondTitle(AppConfig.getAppContext().getString(R.string.tab_preview_tr));
        }
        Intent intent = new Intent();
        intent.putExtra("DocPreviewData", docPreviewData);
        intent.setClass(AppConfig.getAppContext(), DocPreviewActivity.class);

        AmsUtil.startActivity(AppConfig.getAppContext(), intent);
    }

    /**
     * Tries the split-window preview launch first and falls back to a normal start when that
     * returns false.
     */
    public final void startActivitySafely(Intent targetIntent) {
        if (ActivityUtil.startPreviewAppSplitWindow(targetIntent, context)) {
            VaLog.info(TAG, "startPreViewAppSplitWindow true");
            return;
        }
        AmsUtil.startActivity(AppConfig.getAppContext(), targetIntent);
    }
}

/*
 * Drives the image upload and file download cards. A chosen picture becomes an upload card, and
 * the bitmap is checked and saved on a background thread before it goes to the model for upload.
 * Upload and download outcomes are mapped back onto card beans, toasts and reports. The model is
 * given this presenter when it is built, and the handle-result methods mark beans and send the
 * final cards. The newest gallery image from the last minute is tracked so that the same image is
 * suggested only once.
 */
package com.huawei.vassistant.xiaoyiapp.ui.presenter;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.commonservice.api.agent.AgentService;
import com.huawei.vassistant.platform.ui.agent.AgentUtil;
import com.huawei.vassistant.service.api.summary.DocSummaryService;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.file.DownloadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.bean.file.UploadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.models.ImageProcessModel;
import com.huawei.vassistant.xiaoyiapp.models.ImageProcessModelImpl;
import com.huawei.vassistant.xiaoyiapp.ui.activity.PicturePreviewActivity;
import com.huawei.vassistant.xiaoyiapp.ui.activity.XiaoYiAppMainActivity;
import com.huawei.vassistant.xiaoyiapp.ui.cards.CardHandler;
import com.huawei.vassistant.xiaoyiapp.util.ConstantValue;
import com.huawei.vassistant.xiaoyiapp.util.ImageUtil;
import com.huawei.vassistant.xiaoyiapp.util.PermissionAdapter;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;
import com.huawei.vassistant.xiaoyiapp.util.SummaryReportUtils;

import java.util.Optional;

public class ImageProcessPresenterImpl implements ImageProcessPresenter {
    private static final String TAG = "ImageProcessPresenterImpl";

    public Context context;

    public ImageProcessModel model;
    public CardHandler cardHandler;
    /**
     * Last image URI offered as a screenshot suggestion. It is null until the first suggestion and
     * is kept across calls of startDetectLatestBitmapJob.
     */
    public Uri latestBitmapUri = null;

    /**
     * 构造函数
     *
     * @param context 上下文信息
     */
    public ImageProcessPresenterImpl(Context context) {
        VaLog.debug(TAG, "create presenter");
        this.context = context;
        // Model and card handler are created once per presenter and share its context.
        model = new ImageProcessModelImpl(context, this);
        cardHandler = new CardHandler(context);
    }

    public final void showToastById(int id) {
        ToastUtil.showToastDebounced(context, context.getResources().getString(id));
    }

    public final void showToastOnMainThread(int id) {
        // Posts to the main looper because toasts need the UI thread, and validateBitmap runs on
        // an executor thread when it is called from updateLocalData.
        new Handler(Looper.getMainLooper()).post(() -> showToastById(id));
    }

    /**
     * Returns 0 when the bitmap may be uploaded. Otherwise it returns an error code that callers
     * report: 3 for a null bitmap, 4 when no network is available, or the nonzero size-check
     * result. Each failure shows a matching toast.
     */
    public final int validateBitmap(Bitmap bitmap, String uploadBitmapPath) {
        if (bitmap == null) {
            VaLog.warn(TAG, "empty bitmap");
            showToastOnMainThread(R.string.picture_type_invalid);
            return 3;
        }
        int bitmapSize = BitmapUtil.checkBitmapSize(bitmap.getWidth(), bitmap.getHeight());
        switch (bitmapSize) {
            case 1:
                showToastOnMainThread(R.string.picture_too_big);
                return bitmapSize;
            case 2:
                showToastOnMainThread(R.string.picture_too_small);
                return bitmapSize;
            // Only a size-accepted bitmap is written to the upload path. It is written before the
            // network check, so the file exists even when 4 is returned.
            case 0:
                BitmapUtil.saveBitmapBytes(bitmap, uploadBitmapPath);
                if (!VaNetWorkUtil.queryNetworkAvailable()) {
                    showToastOnMainThread(R.string.poor_network_toast);
                    return 4;
                }
                return 0;
            default:
                showToastOnMainThread(R.string.picture_type_invalid);
                return bitmapSize;
        }
    }

    public final void validateAndUploadBitmap(Bitmap bitmap, String uploadBitmapPath, UploadCardInfoBean bean, String cardId, int oldScene) {
        int validateCode = validateBitmap(bitmap, uploadBitmapPath);
        // On any nonzero code the card is finished as failed right here, because
        // uploadBitmapToCloud is not called and so no upload result follows.
        if (validateCode == 0) {
            uploadBitmapToCloud(bean, cardId);
        } else {
            ReportUtil.reportSceneMotion(oldScene, 1, 2, validateCode);
            bean.setCreateTime("fail");
            cardHandler.sendCardToUi(true, cardId, bean);
            SummaryReportUtils.reportFileDownload(bean.getAuthToken(), bean.getFileSize(), 2);
        }
    }

    public final void showScreenshotSuggestion(Uri uri, Activity activity) {
        if (activity instanceof XiaoYiAppMainActivity) {
            ((XiaoYiAppMainActivity) activity).showScreenshotSuggestionArea(uri);
        }
    }

    @Nullable
    public final Uri findLatestBitmapUri() {
        // pair.first is read as the image's modification time in seconds and pair.second as its
        // media row id. An unparsable value becomes 0.
        Pair<Long, String> pair = ImageUtil.findLatestImage(context);
        if (pair != null && isLatestBitmapValid(NumberUtil.parseLongOrDefault(pair.first.toString(), 0L))) {
            return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    NumberUtil.parseLongOrDefault(pair.second, 0L));
        } else {
            VaLog.error(TAG, "detect latest bitmap failed");
            return null;
        }
    }

    public final boolean isLatestBitmapValid(Long modifyMillis) {
        long currentMillis = System.currentTimeMillis();
        // The input is in seconds. With 950 and a clock at 1,000,000 ms, the file time is 950,000
        // ms and 50,000 ms old, so it is valid. A future time or one over 60,000 ms old is
        // rejected.
        long fileModifyMillis = modifyMillis * 1000;
        boolean isValidTime = (fileModifyMillis <= currentMillis) && (currentMillis - fileModifyMillis <= 60 * 1000L);
        VaLog.info(TAG, "is valid latest photo: {}", isValidTime);
        return isValidTime;
    }

    @Override
    public void jumpToPreviewActivityWithBitmap(Activity activity, Uri uri) {
        Intent intent = new Intent();
        intent.setClass(activity, PicturePreviewActivity.class);
        intent.putExtra("thumbnail_uri", uri.toString());
        // The preview's answer comes back to the activity's onActivityResult under request code
        // 30001.
        activity.startActivityForResult(intent, 30001);
    }

    @Override
    public void updateLocalData(Uri uri, int oldScene, String cardId) {
        // stop current ref-qa mode
        VoiceRouter.createService(DocSummaryService.class).cancelSummary(cardId);
        // Any running summary and reference QA session for this card are stopped before the card
        // shows a new image.
        VoiceRouter.createService(DocSummaryService.class).exitRefQaMode(cardId);
        Bitmap bitmap = BitmapUtil.decodeBitmapFromUri(uri, context);
        Optional<String> tempFilePathOpt = BitmapUtil.createTempFile("currentImage", true);
        String tempFilePath = tempFilePathOpt.orElse(null);
        UploadCardInfoBean bean = model.getUploadCardInfoBean(uri, tempFilePath, bitmap);
        // The progress field carries the previous scene, which handleUploadResult later reads back
        // for scene reporting.
        bean.setProgress(oldScene);
        // A first, non-final card is shown at once. The final card, with createTime set to success
        // or fail, is sent later from validateAndUploadBitmap or handleUploadResult.
        cardHandler.sendCardToUi(false, cardId, bean);

        // Decoding has already happened on the calling thread. Only the size checks, saving and
        // upload move to the executor.
        AppExecutors.execute(() -> validateAndUploadBitmap(bitmap, tempFilePath, bean, cardId, oldScene),
                "updateLocalData");
    }

    @Override
    public void uploadBitmapToCloud(UploadCardInfoBean bean, String cardId) {
        if (model == null) {
            VaLog.error(TAG, "model is not initialized");
            return;
        }
        VaLog.info(TAG, "start uploading bitmap to cloud");
        // Any current agent mode is exited before the upload starts.
        AgentUtil.exitAgentMode(VoiceRouter.createService(AgentService.class).getCurrentAgentInfo());
        long startTime = System.currentTimeMillis();
        model.uploadBitmapToCloud(bean, cardId);
        // Only the time spent inside the model call is measured and logged.
        long diff = System.currentTimeMillis() - startTime;
        VaLog.info(TAG, "end uploading bitmap to cloud: {}", diff);
    }

    public final void doDownloadFileFromCloud(DownloadCardInfoBean bean, String cardId) {
        if (model == null) {
            VaLog.error(TAG, "model is not initialized");
            return;
        }
        VaLog.info(TAG, "start downloading file from cloud");
        long startTime = System.currentTimeMillis();
        model.downloadFileFromCloud(bean, cardId);
        long diff = System.currentTimeMillis() - startTime;
        VaLog.info(TAG, "end downloading file from cloud: {}", diff);
    }

    @Override
    public void downloadFileFromCloud(DownloadCardInfoBean bean, String cardId) {
        VaLog.info(TAG, "downloadFileFromCloud");
        // The download work runs on an executor thread, so this method returns at once.
        AppExecutors.execute(() -> doDownloadFileFromCloud(bean, cardId), "downloadFileFromCloud");
    }

    @Override
    public void handleDownloadResult(int res, DownloadCardInfoBean... beans) {
        VaLog.debug(TAG, "enter handleDownloadResult");
        // 0 is failure, 1 is success and 2 is expired. Any other code changes nothing.
        switch (res) {
            case 0:
                handleDownloadFailure(beans);
                break;
            case 1:
                handleDownloadSuccess(beans);
                break;
            case 2:
                handleDownloadExpired(beans);
                break;
            default:
                break;
        }
    }

    public final void handleDownloadFailure(DownloadCardInfoBean... beans) {
        if (beans == null || beans.length == 0) {
            VaLog.debug(TAG, "bean array is null or empty");
            return;
        }
        for (DownloadCardInfoBean infoBean: beans) {
            // createTime serves as the final state marker, fail or success, for every bean in the
            // batch.
            infoBean.setCreateTime("fail");
        }
        // Only the first bean's status is reported for the whole batch.
        ReportUtil.reportResult(2, beans[0].getStatus(),
                "AI", "", -1);
        showToastOnMainThread(R.string.page_detect_bitmap_upload_failure_message);
    }

    public final void handleDownloadSuccess(DownloadCardInfoBean... beans) {
        if (beans == null || beans.length == 0) {
            VaLog.debug(TAG, "bean array is null or empty");
            return;
        }
        for (DownloadCardInfoBean infoBean: beans) {
            infoBean.setCreateTime("success");
        }
        // Unlike the failure and expiry paths, success also hands the marked beans to the model.
        model.updateDownloadCardInfoBean(beans);
        ReportUtil.reportResult(1,
                beans[0].getStatus(),
                "AI", "", -1);
    }

    public final void handleDownloadExpired(DownloadCardInfoBean... beans) {
        if (beans == null || beans.length == 0) {
            VaLog.debug(TAG, "bean array is null or empty");
            return;
        }
        for (DownloadCardInfoBean infoBean: beans) {
            infoBean.setCreateTime("fail");
        }
        ReportUtil.reportResult(2,
                beans[0].getStatus(),
                "AI", "", -1);
        // The first bean's auto-download flag decides which expiry toast the whole batch gets.
        if (beans[0].isAutoDownload()) {
            showToastOnMainThread(R.string.file_expired);
        } else {
            showToastOnMainThread(R.string.photo_expired);
        }
    }

    @Override
    public boolean isTouchedOutsideView(View view, MotionEvent event) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // True only when the view is visible and the event point lies outside its global visible
        // rectangle. A view that is not visible always gives false.
        return view.getVisibility() == View.VISIBLE
                && !rect.contains((int) event.getX(), (int) event.getY());
    }

    @Override
    public void handleUploadResult(UploadCardInfoBean bean, Boolean result, String cardId, int taskType) {
        VaLog.info(TAG, "handleUploadResult: {}", result);
        // Both branches send the final card. The failure branch also shows a toast and reports
        // taskType where the success branch reports 0.
        if (result) {
            bean.setCreateTime("success");
            cardHandler.sendCardToUi(true, cardId, bean);
            ReportUtil.reportResult(1,
                    bean.getStatus(),
                    "user", "", 0);
            // Status -1 adds a scene report that uses the scene stored in progress by
            // updateLocalData.
            if (bean.getStatus() == -1) {
                ReportUtil.reportSceneMotion(bean.getProgress(),
                        1,
                        1, taskType);
            }
        } else {
            bean.setCreateTime("fail");
            cardHandler.sendCardToUi(true, cardId, bean);
            showToastOnMainThread(R.string.page_detect_bitmap_upload_failure_message);
            ReportUtil.reportResult(2,
                    bean.getStatus(),
                    "user",
                    "",
                    taskType);
            if (bean.getStatus() == -1) {
                ReportUtil.reportSceneMotion(bean.getProgress(),
                        1,
                        2, taskType);
            }
        }

        // The summary report uses 1 for success and 2 for failure, the same 2 that
        // validateAndUploadBitmap's failure path sends.
        SummaryReportUtils.reportFileDownload(bean.getAuthToken(), bean.getFileSize(), result ?
                1 : 2);
    }

    @Override
    public void handleDownloadResultAndRefreshUi(int res, String cardId, DownloadCardInfoBean... beans) {
        VaLog.debug(TAG, "enter handleDownloadResultAndRefreshUi");
        // Beans are marked before the card is sent, so the UI receives the updated createTime.
        handleDownloadResult(res, beans);
        cardHandler.sendCardToUi(true, cardId, beans);
    }

    @Override
    public void startDetectLatestBitmapJob(Activity activity) {
        // Without storage permissions nothing is read and latestBitmapUri stays unchanged.
        if (!PermissionAdapter.hasAllPermissions(ConstantValue.storagePermissions, activity)) {
            VaLog.error(TAG, "start detect latest bitmap job failed: no permission");
            return;
        }
        VaLog.info(TAG, "start detect latest bitmap job start");
        Uri currentUri = findLatestBitmapUri();
        if (currentUri == null) {
            VaLog.info(TAG, "does not have valid latest bitmap");
            return;
        }
        // A suggestion is shown for the first valid image, then only when the URI changes. Image
        // id 12 found on two calls in a row is suggested once, and id 13 on the next call is
        // suggested again.
        if (latestBitmapUri == null) {
            VaLog.info(TAG, "does not have latest bitmap record, show dialog");
            showScreenshotSuggestion(currentUri, activity);
            latestBitmapUri = currentUri;
        } else {
            if (!TextUtils.equals(currentUri.toString(), latestBitmapUri.toString())) {
                VaLog.info(TAG, "new latest bitmap record, show dialog");
                showScreenshotSuggestion(currentUri, activity);
                latestBitmapUri = currentUri;
            } else {
                VaLog.info(TAG, "does not have new bitmap record");
            }
        }
    }
}

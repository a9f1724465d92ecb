/*
 * Declares the image and file transfer steps that the main screen relies on. These are uploading a
 * card to the cloud and downloading files from it, each tagged with a log key, handling their
 * result codes and refreshing the UI, watching for the latest bitmap, opening a preview for a
 * bitmap URI, and testing whether a touch fell outside a view.
 */
package com.huawei.vassistant.xiaoyiapp.ui.presenter;

import android.app.Activity;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.vassistant.xiaoyiapp.bean.file.DownloadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.bean.file.UploadCardInfoBean;

public interface ImageProcessPresenter {
    void uploadBitmapToCloud(UploadCardInfoBean uploadCardInfoBean, String logKey);

    void updateLocalData(Uri resultUri, int resultCode, String logKey);

    boolean isTouchedOutsideView(View otherFragmentView, MotionEvent motionEvent);

    void startDetectLatestBitmapJob(Activity mainActivity);

    void jumpToPreviewActivityWithBitmap(Activity mainActivity, Uri bitmapUri);

    void downloadFileFromCloud(DownloadCardInfoBean downloadCardInfoBean, String logKey);

    void handleDownloadResult(int code, DownloadCardInfoBean... downloadCardInfoBean);

    void handleDownloadResultAndRefreshUi(int code, String errorMsg, DownloadCardInfoBean... downloadCardInfoBean);

    void handleUploadResult(UploadCardInfoBean uploadCardInfoBean, Boolean isUploadOtherFileSuccess,
        String linkJson, int updateResult);
}

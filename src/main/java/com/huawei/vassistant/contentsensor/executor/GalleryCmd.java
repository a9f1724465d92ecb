/*
 * Asks the gallery, through a GalleryConnectionManager bound to a share action, to share pictures,
 * and passes its result code to a GalleryListener. setParam stores the picture count and sequence
 * that shareGalleryImage puts into the intent sent by executeCommand. The manager's callback then
 * runs processResultFromGallery, which maps the code in handleReturnCode before notifying the
 * listener. clear releases the connection.
 */
package com.huawei.vassistant.contentsensor.executor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phoneaction.gallery.GalleryConnectionManager;
import com.huawei.vassistant.phonebase.report.DelayReporter;

public class GalleryCmd {
    private static final String TAG = "GalleryCmd";

    private static final int GALLERY_RETURN_SUCCESS = 0;

    private static final int GALLERY_RETURN_NO_PICTURE = 2; // 没有照片

    private static final int GALLERY_RETURN_WITHOUT_APP = 1;

    private static final int GALLERY_RETURN_NOT_FIND_PICTURE = 6; // 没有查找到照片

    private static final int GALLERY_RETURN_TOO_MANY_PICTURES = 3; // 查找到多张或一组照片

    private static final int GALLERY_RETURN_NOT_ONLY_PICTURE = 5; // 查找到照片，但图库不能唯一标识

    private static final int GALLERY_RETURN_HAVE_CLOUD_PICTURE = 4; // 查找到照片，但是是云端的

    /**
     * Used when the reply bundle is null or lacks handle_result, and for any code not listed in
     * handleReturnCode.
     */
    private static final int GALLERY_RETURN_UNCONNECTED = -1;

    private static final int GALLERY_RETURN_PICTURE_NOT_EXIST = 7;

    private static final int GALLERY_RETURN_PICTURE_NOT_SUPPORTED = 8;

    private static final String KEY_PICTURE_SEQUENCE = "picture_sequence";

    private static final String KEY_PICTURE_COUNT = "picture_count";

    private static final String KEY_PICTURE_SELECTED = "picture_selected";

    private static final String KEY_PICTURE_SHARE = "gallery_picture_share";

    private GalleryConnectionManager galleryConnectionManager;

    private GalleryListener galleryListener;

    /**
     * Empty means no count was set; shareGalleryImage replaces it with 1 and stores that back.
     */
    private String imgCounts = "";

    /**
     * The default [] means no pictures are selected, so the selection extras are left out of the
     * intent.
     */
    private String imgSeq = "[]";

    public GalleryCmd(GalleryListener listener) {
        galleryConnectionManager = new GalleryConnectionManager(
                result -> processResultFromGallery(result),
                "com.huawei.gallery.action.SHARE_GALLERY");
        // With a null listener the field stays null and results are only logged.
        if (listener != null) {
            this.galleryListener = listener;
        }
    }

    private void processResultFromGallery(final Bundle bundle) {
        DelayReporter.getInstance().updateTime(DelayReporter.DelayState.OPERATION_APP);
        int returnCode;
        // A null bundle or one without handle_result counts as unconnected; a present key is read
        // with -1 as fallback.
        if (bundle != null && bundle.containsKey("handle_result")) {
            returnCode = SecureIntentUtil.getBundleInt(bundle,
                    "handle_result", -1);
        } else {
            returnCode = GALLERY_RETURN_UNCONNECTED;
        }
        handleReturnCode(returnCode);
    }

    private void handleReturnCode(int returnCode) {
        VaLog.debug(TAG, "handleReturnCode.");
        int returnCodeTemp = returnCode;
        // Known codes, success included, pass through unchanged and are only logged here; any
        // other value, such as 9, is reported as -1.
        switch (returnCode) {
            case GALLERY_RETURN_UNCONNECTED:
            case GALLERY_RETURN_SUCCESS:
            case GALLERY_RETURN_WITHOUT_APP:
            case GALLERY_RETURN_NO_PICTURE:
            case GALLERY_RETURN_TOO_MANY_PICTURES:
            case GALLERY_RETURN_HAVE_CLOUD_PICTURE:
            case GALLERY_RETURN_NOT_ONLY_PICTURE:
            case GALLERY_RETURN_NOT_FIND_PICTURE:
            case GALLERY_RETURN_PICTURE_NOT_EXIST:
            case GALLERY_RETURN_PICTURE_NOT_SUPPORTED:
                VaLog.info(TAG, "handleReturnCode fail, returnCode = {}", returnCode);
                break;
            default:
                VaLog.info(TAG, "handleReturnCode undefine, returnCode = {}", returnCode);
                returnCodeTemp = GALLERY_RETURN_UNCONNECTED;
        }

        if (galleryListener != null) {
            galleryListener.onResult(returnCodeTemp);
        }
    }

    public void clear() {
        galleryConnectionManager.release();
    }

    public void executeCommand() {
        shareGalleryImage();
    }

    private void shareGalleryImage() {
        VaLog.debug(TAG, "shareGalleryImage imgCounts = {} imgSeq = {}", imgCounts, imgSeq);
        // After this line imgCounts is never empty, so the selection extras depend only on imgSeq
        // differing from [].
        imgCounts = TextUtils.isEmpty(imgCounts) ? "1" : imgCounts;
        Intent intent = new Intent();
        intent.putExtra(KEY_PICTURE_SHARE, true);
        if (!TextUtils.isEmpty(imgCounts) && !TextUtils.equals(imgSeq, "[]")) {
            intent.putExtra(KEY_PICTURE_SELECTED, true);
            intent.putExtra(KEY_PICTURE_COUNT, imgCounts);
            intent.putExtra(KEY_PICTURE_SEQUENCE, imgSeq);
        }
        galleryConnectionManager.sendIntent(intent);
    }

    /**
     * No checks are made; the values take effect on the next executeCommand.
     */
    public void setParam(String counts, String sequence) {
        this.imgCounts = counts;
        this.imgSeq = sequence;
    }

    /**
     * Receives the code after handleReturnCode's mapping, so it only sees the listed codes or -1.
     */
    public interface GalleryListener {
        void onResult(int code);
    }
}

/*
 * Routes image results from the gallery or the camera into the presenter. For a gallery pick, a
 * cancelled or empty result is dropped; otherwise the URI goes to the presenter with 1, and its
 * stream size is reported on a background executor. For a camera shot, the static
 * CameraUtil.lastImageUri must already be set. If storage permission is held, the photo is decoded
 * and copied to the album on a worker thread. The URI then goes to the presenter with 2.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenter;

public class CommonResultHandler {
    public final Context context;
    public final ImageProcessPresenter presenter;

    public CommonResultHandler(Activity activity, ImageProcessPresenter presenter) {
        this.context = activity;
        this.presenter = presenter;
    }

    public void onGalleryResult(int resultCode, Intent data, String dialogId) {
        // A cancelled pick or a missing intent returns before the presenter is touched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            VaLog.i("GalleryResultHandler", "onGalleryResult rejected");
            return;
        }
        handleGalleryData(data, dialogId);
    }

    public void onCameraResult(String dialogId) {
        if (CameraUtil.lastImageUri == null) {
            VaLog.e("GalleryResultHandler", "Camera image Uri is null");
            return;
        }

        // 保存照片到相册需要获取存储权限
        if (PermissionAdapter.hasAllPermissions(ConstantValue.storagePermissions, context)) {
            BitmapSavingToAlbum bitmapSavingToAlbum = new BitmapSavingToAlbum();
            // Decoding and saving run on multiPool under "camera_tag", so this method returns
            // before the copy finishes.
            AppExecutors.multiPool
              .execute(() -> saveToAlbum(bitmapSavingToAlbum), "camera_tag");
        } else {
            VaLog.e("GalleryResultHandler", "no storagePermission");
        }

        // Camera images pass 2 here, while gallery images pass 1 in handleGalleryData.
        presenter.updateLocalData(
          CameraUtil.lastImageUri, 2, dialogId);
    }

    private void saveToAlbum(BitmapSavingToAlbum bitmapSavingToAlbum) {
        // lastImageUri is read again when the task runs, not captured when it was queued.
        Bitmap bitmap =
          BitmapUtil.decodeBitmapFromUri(CameraUtil.lastImageUri, context);
        bitmapSavingToAlbum.saveBitmapToPictures(bitmap, "xiaoyi");
    }

    public void handleGalleryData(Intent data, String dialogId) {
        // The presenter update runs on the caller's thread before reporting is queued.
        presenter.updateLocalData(
          data.getData(), 1, dialogId);
        AppExecutors.execute(() -> reportImage(data),
          "reportConversationMode");
    }

    private void reportImage(Intent data) {
        // Only the picked stream's byte size varies; both format arguments are fixed to "png".
        ReportUtil.reportInput("png", "png", BitmapUtil
          .getStreamSize(context, data.getData()));
    }
}

/*
 * Shows a bottom-sheet share menu for a ShareInfo and carries out the chosen action: sharing
 * through ShareUtils, copying the link to the clipboard, handing the text to other apps, or
 * drawing shareView into a JPEG saved to the picture album. The constructor fills in the shared
 * text, showShareDialog inflates the sheet and wires every option to onClick, and onClick closes
 * the dialogs and dispatches by view id. Saving needs the write and read storage permissions; when
 * either is missing a request with code 785 is sent, and the hosting activity must pass the result
 * to onRequestPermissionsResult, which then saves or offers a settings dialog. Outcomes are
 * reported through H5ShareReportUtils.
 */
package com.huawei.vassistant.voiceui.opreate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.huawei.hiassistant.platform.base.util.NetworkUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ClassUtil;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.util.ActivityUtil;
import com.huawei.vassistant.platform.ui.common.util.DateFormatterUtil;
import com.huawei.vassistant.platform.ui.common.util.FileUtil;
import com.huawei.vassistant.platform.ui.common.util.ShareUtils;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.mainui.model.ShareInfo;
import com.huawei.vassistant.voiceui.R;
import com.huawei.vassistant.voiceui.opreate.reportshare.H5ShareReportUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;

public class OperateShareDialog implements View.OnClickListener {
    private static final String TAG = "OperateShareDialog";

    private static final String IMAGE_TYPE = "image/jpeg";

    private static final String DESCRIPTION = "AIVoice saved picture";

    private static final String SAVE_NO_MORE_NOTIFY_KEY = "storage_no_more_notify_key";

    /**
     * Hosts both dialogs and is the context for toasts, permission checks and the content
     * resolver; the dialog entry points return early once it is null or finishing.
     */
    public Activity activity;

    /**
     * Drawn into the saved image, so it must be laid out when saving, because its current width
     * and height size the bitmap.
     */
    public View shareView;

    /**
     * Replaced on every showShareDialog call that passes the guards, so only the latest sheet is
     * tracked and dismissed.
     */
    public Dialog shareDialog;

    /**
     * Built on first need and then reused, so later denials show the same dialog instance.
     */
    public AlertDialog storagePermissionDialog;

    public ShareInfo shareInfo;

    /**
     * These option rows are assigned in initViews and read by updateWeChatIcon, so they stay null
     * until a sheet has been built.
     */
    public ViewGroup wechatLayout;

    public ViewGroup friendsCircleLayout;

    public ViewGroup copyUrlLayout;

    /**
     * Both flags are read only while the sheet is inflated, so their setters must be called before
     * showShareDialog to take effect.
     */
    public boolean showSaveImage = true;

    public boolean showMore = true;

    /**
     * 构造方法
     *
     * @param activity activity
     * @param shareInfo shareInfo
     * @param shareView shareView
     */
    public OperateShareDialog(Activity activity, ShareInfo shareInfo, View shareView) {
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.shareView = shareView;
        // When no shared content is set, title and link are joined by the platform line separator,
        // e.g. title "Tip" and link "u" give "Tip", a line break, then "u"; this text is what the
        // more option hands to other apps.
        String sharedTitle = shareInfo.getSharedTitle();
        String sharedH5LinkUrl = shareInfo.getSharedH5LinkUrl();
        shareInfo.setSharedContent(TextUtils.isEmpty(shareInfo.getSharedContent())
            ? sharedTitle + System.lineSeparator() + sharedH5LinkUrl : shareInfo.getSharedContent());
    }

    /**
     * 分享
     */
    public void showShareDialog() {
        if (isActivityInvalid()) {
            return;
        }
        // Keeps a second sheet from stacking on top when the entry point is tapped again while one
        // is open.
        if (shareDialog != null && shareDialog.isShowing()) {
            VaLog.i(TAG, "shareDialog isShowing");
            return;
        }
        shareDialog = new BottomSheetDialog(activity);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_operate_share, null, false);
        initViews(contentView);
        shareDialog.setCancelable(true);
        shareDialog.setCanceledOnTouchOutside(true);
        // The bottom sheet frame is looked up by id only after this call, so the content must be
        // set first for the expand step to find it.
        shareDialog.setContentView(contentView);
        // 使BottomSheetDialog完全展开显示
        ClassUtil.cast(shareDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet),
                FrameLayout.class)
                .ifPresent(OperateShareDialog::expandBottomSheet);
        shareDialog.show();
    }

    /**
     * BottomSheetBehavior.from throws IllegalArgumentException when the view's layout params carry
     * no BottomSheetBehavior; that case is logged and the sheet keeps its default state.
     */
    public static void expandBottomSheet(FrameLayout bottomSheet) {
        try {
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (IllegalArgumentException e) {
            VaLog.e(TAG, "from IllegalArgumentException");
        }
    }

    /**
     * 隐藏
     */
    public void dismissDialogs() {
        // Once the activity is finishing nothing is dismissed; otherwise whichever of the two
        // dialogs is showing is closed.
        if (isActivityInvalid()) {
            return;
        }
        if (storagePermissionDialog != null && storagePermissionDialog.isShowing()) {
            storagePermissionDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * The three rows must be assigned before updateWeChatIcon runs below, since it reads
     * copyUrlLayout; every option row uses this object as its click listener so onClick can tell
     * them apart by id.
     */
    public final void initViews(View view) {
        wechatLayout = view.findViewById(R.id.rl_wechat);
        friendsCircleLayout = view.findViewById(R.id.rl_friends_circle);
        copyUrlLayout = view.findViewById(R.id.rl_copy_url);
        wechatLayout.setOnClickListener(this);
        friendsCircleLayout.setOnClickListener(this);
        copyUrlLayout.setOnClickListener(this);
        ImageView ivWeChat = view.findViewById(R.id.iv_wetchat);
        // 根据微信是否安装分享到微信模块的显示
        updateWeChatIcon(ivWeChat);

        View saveImageView = view.findViewById(R.id.rl_save_image);
        saveImageView.setVisibility(showSaveImage ? View.VISIBLE : View.GONE);
        saveImageView.setOnClickListener(this);
        View moreView = view.findViewById(R.id.rl_more);
        moreView.setVisibility(showMore ? View.VISIBLE : View.GONE);
        moreView.setOnClickListener(this);
    }

    public final boolean isActivityInvalid() {
        if (activity == null || activity.isFinishing()) {
            VaLog.i(TAG, "activity is null or finishing");
            return true;
        }
        return false;
    }

    /**
     * Uses the application context for the check and shows the toast itself on failure, so callers
     * only pick the report code.
     */
    public final boolean checkNetworkAvailable() {
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getAppContext())) {
            ToastUtil.showToast(activity, R.string.skill_network_unavailable, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    public final void copyText() {
        VaLog.d(TAG, "copy text");
        // The clipboard comes from the sheet's context, so shareDialog must already exist; if the
        // service cannot be cast, nothing is copied and nothing is reported.
        ClassUtil.cast(shareDialog.getContext().getSystemService(Context.CLIPBOARD_SERVICE), ClipboardManager.class)
                .ifPresent(this::copyShareUrlToClipboard);
    }

    public final void copyShareUrlToClipboard(ClipboardManager clipboard) {
        // Only the link is copied, not the combined shared content built in the constructor.
        ClipData clip = ClipData.newPlainText(null, shareInfo.getSharedH5LinkUrl());
        clipboard.setPrimaryClip(clip);
        ToastUtil.showToast(activity, R.string.copy_url_success, Toast.LENGTH_SHORT);
        H5ShareReportUtils.reportButtonResult("3", "0", shareInfo);
    }

    @Override
    public void onClick(View view) {
        // Closing the dialogs first means every tap, even one with an unknown id, leaves the sheet
        // closed before its action runs.
        dismissDialogs();
        int viewId = view.getId();
        // Each network branch reports its own first code; the second code is "0" when the share
        // ran and "1" when it was blocked because no network is available.
        if (viewId == R.id.rl_wechat) {
            if (checkNetworkAvailable()) {
                H5ShareReportUtils.reportButtonResult("1", "0", shareInfo);
                ShareUtils.getInstance().shareToWeChat(activity, shareInfo, 2);
            } else {
                H5ShareReportUtils.reportButtonResult("1", "1", shareInfo);
            }
        } else if (viewId == R.id.rl_friends_circle) {
            if (checkNetworkAvailable()) {
                H5ShareReportUtils.reportButtonResult("2", "0", shareInfo);
                ShareUtils.getInstance().shareToWeChat(activity, shareInfo, 4);
            } else {
                H5ShareReportUtils.reportButtonResult("2", "1", shareInfo);
            }
        } else if (viewId == R.id.rl_copy_url) {
            // Copying and saving skip the network check; copying reports its own result inside
            // copyShareUrlToClipboard.
            copyText();
        } else if (viewId == R.id.rl_save_image) {
            checkStoragePermissionAndSave();
        } else if (viewId == R.id.rl_more) {
            if (checkNetworkAvailable()) {
                H5ShareReportUtils.reportButtonResult("5", "0", shareInfo);
                ShareUtils.getInstance().shareTextExcludingWeChat(activity, shareInfo.getSharedContent());
            } else {
                H5ShareReportUtils.reportButtonResult("5", "1", shareInfo);
            }
        } else {
            VaLog.i(TAG, "onClick id error");
        }
    }

    /**
     * Completion callback for the media scan; it only logs.
     */
    public static void onScanCompleted(String path, Uri uri) {
        VaLog.d(TAG, "onScanCompleted");
    }

    public static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    public final void showStoragePermissionDialog() {
        // Created once and reused; the negative button only dismisses it, and the positive button
        // dismisses it and opens the app details settings.
        if (storagePermissionDialog == null) {
            storagePermissionDialog =
                new AlertDialogBuilder(activity).setTitle(activity.getString(R.string.request_storage_permission_title))
                    .setMessage(activity.getString(R.string.request_storage_permission_content_new_xiaoyi))
                    .setCancelable(true)
                    .setNegativeButton(R.string.alert_dialog_cancel, OperateShareDialog::dismissDialog)
                    .setPositiveButton(R.string.permission_about_answer_call_configure, this::goToPermissionSettings)
                    .create();
        }
        storagePermissionDialog.show();
    }

    public final void goToPermissionSettings(DialogInterface dialog, int which) {
        dialog.dismiss();
        ActivityUtil.jumpToAppDetailsSettings(activity);
    }

    /**
     * The hosting activity must call this with its permission result; only code 785, the code sent
     * by checkStoragePermissionAndSave, is handled, and other codes are logged.
     */
    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        if (isActivityInvalid()) {
            return;
        }
        // 单独处理保存照片权限请求code
        if (requestCode == 785) {
            if (grantResults != null && grantResults.length > 0) {
                // Only the first result is checked, which belongs to the first permission still
                // missing when the request array was built.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveToLocalAlbum();
                    return;
                }
                // When the system would not show a rationale for at least one of the two
                // permissions, the first such denial only stores the no-more-notify flag and every
                // later one shows the settings dialog; when both rationales would show, nothing
                // more happens and the user can tap save again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    || !ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (isStorageNoMoreNotify()) {
                        showStoragePermissionDialog();
                    } else {
                        AppManager.BaseStorage.appShareKvPrimary.set(SAVE_NO_MORE_NOTIFY_KEY, true);
                    }
                }
            } else {
                VaLog.i(TAG, "grantResults error");
            }
        } else {
            VaLog.i(TAG, "requestCode error");
        }
    }

    /**
     * Read from app key-value storage with false as default, so the flag outlives this dialog
     * object.
     */
    public final boolean isStorageNoMoreNotify() {
        return AppManager.BaseStorage.appShareKvPrimary.getBoolean(SAVE_NO_MORE_NOTIFY_KEY, false);
    }

    public final void checkStoragePermissionAndSave() {
        VaLog.d(TAG, "clickSaveToLocalAlbum");
        // Write is listed before read, so when both are missing the request array keeps that order
        // and result index 0 refers to write.
        String[] reqPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        List<String> permissionNoAuthList = new ArrayList<>();
        // 保存图片使用 write 和 read 两个权限
        for (String permission : reqPermission) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionNoAuthList.add(permission);
            }
        }
        // With nothing missing the image is saved at once; otherwise only the missing permissions
        // are requested and saving resumes in onRequestPermissionsResult.
        if (permissionNoAuthList.size() == 0) {
            saveToLocalAlbum();
        } else {
            String[] permissions = new String[permissionNoAuthList.size()];
            int i = 0;
            for (String noAuthPermission : permissionNoAuthList) {
                permissions[i++] = noAuthPermission;
            }
            // 保存照片权限请求的requestCode 单独处理
            activity.requestPermissions(permissions, 785);
        }
    }

    public final boolean saveBitmapToAlbum(Bitmap resultBitmap) {
        // Two storage paths: on newer systems a MediaStore row under Pictures is inserted and the
        // bitmap is written into its URI; on older ones a .jpg file is written directly and handed
        // to the media scanner for indexing.
        if (!RomVersionUtil.isEmuiSdkBelow21()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "AIVoice Save");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, createImageFileName());
            values.put(MediaStore.Images.Media.MIME_TYPE, IMAGE_TYPE);
            values.put(MediaStore.Images.Media.DESCRIPTION, DESCRIPTION);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            ContentResolver contentResolver = activity.getContentResolver();
            Uri uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // insert returns null when the provider refuses the row; nothing has been written at
            // that point, so the method just returns false.
            if (uri == null) {
                return false;
            }
            boolean res = FileUtil.saveBitmapToUri(resultBitmap, uri);
            if (res) {
                VaLog.w(TAG, "MediaStore.Images.Media.insertImage res: {}", uri);
                return true;
            } else {
                VaLog.d(TAG, "saveResultBitmap transferred failed");
                // When writing fails, the inserted row is deleted by its id, only if that id is
                // positive, so no empty entry stays in the album; any exception from this cleanup
                // is logged and the result is still false.
                try {
                    long mediaId = ContentUris.parseId(uri);
                    VaLog.d(TAG, "delete image mediaId: {}", mediaId);
                    if (mediaId > 0L) {
                        int deleteCount = activity.getContentResolver()
                            .delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Images.Media._ID + " =?",
                                new String[] {String.valueOf(mediaId)});
                        VaLog.d(TAG, "delete image number {}", deleteCount);
                    }
                } catch (SecurityException e) {
                    VaLog.e(TAG, "throws SecurityException no permission");
                } catch (android.database.sqlite.SQLiteException e) {
                    VaLog.e(TAG, "throws SQLiteException no such column");
                } catch (UnsupportedOperationException e) {
                    VaLog.e(TAG, "parseId UnsupportedOperationException");
                } catch (NumberFormatException e) {
                    VaLog.e(TAG, "parseId NumberFormatException");
                }
            }
            return false;
        } else {
            // The path is the external storage root, then Pictures, then the timestamped name plus
            // .jpg, e.g. root/Pictures/AIVoice-<timestamp>.jpg.
            String shotFilePath = FileUtil.getExternalStoragePath()
                + File.separator
                + Environment.DIRECTORY_PICTURES
                + File.separator
                + createImageFileName()
                + ".jpg";
            boolean res = FileUtil.saveBitmapToFile(shotFilePath, resultBitmap);
            // The scan is requested whether or not the write succeeded, and the returned value
            // reflects only the write.
            MediaScannerConnection.scanFile(activity,
                new String[] {shotFilePath},
                new String[] {IMAGE_TYPE},
                OperateShareDialog::onScanCompleted);
            return res;
        }
    }

    public final void saveToLocalAlbum() {
        VaLog.d(TAG, "saveToLocalAlbum");
        // Captures shareView as it is drawn right now; a null view aborts with only a log, no
        // toast and no report.
        Bitmap shotBitmap = captureViewBitmap(shareView).orElse(null);
        if (shotBitmap == null) {
            VaLog.w(TAG, "convert to bitmap failure");
            return;
        }
        boolean result = saveBitmapToAlbum(shotBitmap);
        // Reports the save option's code with "0" after a successful save and "1" after a failed
        // one, each with a matching toast.
        if (result) {
            ToastUtil.showToast(activity, R.string.save_to_local_album_success, Toast.LENGTH_SHORT);
            H5ShareReportUtils.reportButtonResult("4", "0", shareInfo);
        } else {
            ToastUtil.showToast(activity, R.string.save_to_local_album_failure, Toast.LENGTH_SHORT);
            H5ShareReportUtils.reportButtonResult("4", "1", shareInfo);
        }
    }

    /**
     * 分享对话框是否展示 更多 按钮
     *
     * @param showMore boolean
     */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    /**
     * 分享对话框是否展示 保存到相册 按钮
     *
     * @param showSaveImage boolean
     */
    public void setShowSaveImage(boolean showSaveImage) {
        this.showSaveImage = showSaveImage;
    }

    public final String createImageFileName() {
        // A fixed prefix plus the current time formatted by DateFormatterUtil; it is the
        // MediaStore display name on one path and, with .jpg added, the file name on the other.
        return "AIVoice-" + DateFormatterUtil.formatFileTimestamp(new Date());
    }

    public final Optional<Bitmap> captureViewBitmap(View view) {
        if (view == null) {
            return Optional.empty();
        }
        // Bitmap.createBitmap rejects a zero width or height, so the view must already be measured
        // and laid out before saving.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap != null) {
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            canvas.setBitmap(null);
        }
        return Optional.ofNullable(bitmap);
    }

    public final void updateWeChatIcon(ImageView ivWeChat) {
        if (ivWeChat == null) {
            VaLog.e(TAG, "ivWeChat is null");
            return;
        }
        // The two sharing rows depend on whether PackageUtil returns an icon for the package; a
        // null icon is treated as the app being unavailable.
        Optional<Drawable> optional = Optional.ofNullable(PackageUtil.getAppIcon(activity, "com.tencent.mm"));
        boolean weChatAvailable = optional.isPresent();
        // Only LinearLayout params are adjusted; any other type returns here before the rows'
        // visibility is set, leaving them as inflated.
        ViewGroup.MarginLayoutParams layoutParams = copyUrlLayout.getLayoutParams() instanceof LinearLayout.LayoutParams
            ? (LinearLayout.LayoutParams) copyUrlLayout.getLayoutParams() : null;
        if (layoutParams == null) {
            VaLog.e(TAG, "layoutParams convert failure");
            return;
        }

        if (weChatAvailable) {
            wechatLayout.setVisibility(View.VISIBLE);
            friendsCircleLayout.setVisibility(View.VISIBLE);
            ivWeChat.setImageDrawable(optional.get());
            // The copy row's start margin uses the cs_16_dp dimension when the two sharing rows
            // are shown and cs_24_dp when they are hidden.
            layoutParams.setMarginStart((int) activity.getResources().getDimension(R.dimen.cs_16_dp));
        } else {
            wechatLayout.setVisibility(View.GONE);
            friendsCircleLayout.setVisibility(View.GONE);
            layoutParams.setMarginStart((int) activity.getResources().getDimension(R.dimen.cs_24_dp));
        }
        // The params are set back so the changed margin is applied to the copy row.
        copyUrlLayout.setLayoutParams(layoutParams);
    }
}

/*
 * Builds thumbnail tiles for the given images and videos on the feedback screen and handles
 * deleting them. dealPictures rebuilds the whole set: it clears the current tiles, then builds one
 * FrameLayout per file with a thumbnail frame, a delete icon and, for videos, a play icon, and
 * reports each tile to the FeedbackImageListener. A confirmed delete removes the same index from
 * pictures, feedbackImageViews and LocalImageHelper's checked items. setContext must be called
 * before dealPictures, and setClickImageListener before it if tiles are to be reported.
 */
package com.huawei.vassistant.platform.ui.feedback.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.platform.ui.common.widget.AlertDialogBuilder;
import com.huawei.vassistant.platform.ui.feedback.view.FilterImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * 向反馈界面添加图片
 *
 */
public class FeedbackImageManager {
    private static final String TAG = "FeedbackImageManager";

    private static final int BEGIN_INDEX = 0;
    private static final int INVALID_INDEX = -1;

    // 视频小图标倍缩放比例
    private static final float VIDEO_ICON_SCALE = 5.0f;
    // 删除图标缩放比例
    private static final int DELETE_ICON_SCALE = 3;
    private static final int DEFAULT_MARGIN = 0;
    private static final int DELETE_ICON_MARGIN_BOTTOM = 31;
    private static final int DELETE_ICON_MARGIN_TOP = 33;
    // 图片边距
    private static final int IMAGE_MARGIN = 10;
    // 图片布局右侧间隔
    private static final int IMAGE_PADDING = 4;
    // 内图片宽度
    private static final int IMAGE_INNER_WIDTH = 22;
    /**
     * Child position of the delete icon inside each tile: the thumbnail frame is added at child 0
     * and the delete icon at child 1, and getClickPictureIndex depends on that order.
     */
    private static final int CHAR_AT_BEGIN_INDEX = 1;
    private static final int IMAGE_LAYOUT_SIZE = 40;

    // 软件视频最大支持50M
    public static final int MAX_FILE_SIZE = 50 * 1024 * 1024;
    /**
     * Within this class it serves as the initial capacity of the two lists.
     */
    public static final int MAX_IMAGE_NUM = 9;
    /**
     * Base size for the two icons: divided by VIDEO_ICON_SCALE it gives 48 / 5 = 9.6 for the play
     * icon, and divided by DELETE_ICON_SCALE it gives 48 / 3 = 16 for the delete icon, before
     * dpToPx.
     */
    private static final float IMAGE_LENGTH = 48.0f;

    private Context context;

    /**
     * Receives each finished tile, clear requests and delete notices; when it is null, tiles are
     * still built but never reported.
     */
    private FeedbackImageListener clickImgListener;

    /**
     * Tiles in the order they were built; clearImage creates this list on the first dealPictures
     * call.
     */
    private List<View> feedbackImageViews;

    /**
     * Files shown by the tiles; entry i is the file for tile i in feedbackImageViews.
     */
    private List<LocalImageHelper.LocalFile> pictures = new ArrayList<>(MAX_IMAGE_NUM);

    /**
     * The tile currently being built; each loop pass in dealPictures replaces it, and the builder
     * methods add their children to it.
     */
    private FrameLayout imgLayout = null;

    private FrameLayout.LayoutParams frameParams = null;

    /**
     * Stays non-null from the first delete-icon click until dialogDismiss runs, and its confirm
     * handler refers to the icon that was clicked when it was created.
     */
    private AlertDialog imgDeleteDialog;

    /**
     * set context
     *
     * @param context context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 处理之前之后添加的图片的移除
     *
     * @param localFiles 要显示的文件列表
     */
    public void dealPictures(List<LocalImageHelper.LocalFile> localFiles) {
        if (context == null || localFiles == null) {
            VaLog.i(TAG, "input files is exception");
            return;
        }
        // An empty list first removes every existing tile one by one, so the listener and the
        // checked items each get a removal per tile before the general clear below.
        if (localFiles.isEmpty()) {
            VaLog.i(TAG, "clear all image");
            deleteAllImage();
        }
        // Resets the view list and pictures and tells the listener to drop its children, so the
        // loop rebuilds everything from localFiles.
        clearImage();
        for (LocalImageHelper.LocalFile loc : localFiles) {
            if (loc == null) {
                VaLog.i(TAG, "localFile is null"); continue;
            }
            // The call order matters: initImgLayout replaces imgLayout for the following calls,
            // and the thumbnail frame must be added before the delete icon so the icon lands at
            // child index 1.
            initImgLayout();
            addViewToImgLayout(loc);
            initDeleteImageView();
            addVideoToImgLayout(loc);
            pictures.add(loc);
        }
    }

    /**
     * Adds a play icon for videos, then registers the tile; this is the last builder call, so it
     * runs after all the tile's children are in place.
     */
    private void addVideoToImgLayout(LocalImageHelper.LocalFile localFile) {
        if (localFile.getFileType() == LocalImageHelper.FileType.FILE_TYPE_VIDEO) {
            FilterImageView videoImage = new FilterImageView(this.context);
            if (IaUtils.isRtlLayout()) {
                videoImage.setImageResource(R.drawable.ic_play_icon_left);
            } else {
                videoImage.setImageResource(R.drawable.ic_play_icon_right);
            }

            videoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // IMAGE_LENGTH / VIDEO_ICON_SCALE = 48 / 5 = 9.6 is passed to dpToPx to size a square
            // icon, with a 5 margin on the start side and on top.
            int deleteImageViewSize = IaUtils.dpToPx(this.context, IMAGE_LENGTH / VIDEO_ICON_SCALE);
            frameParams = new FrameLayout.LayoutParams(deleteImageViewSize, deleteImageViewSize);
            if (IaUtils.isRtlLayout()) {
                frameParams.setMargins(IaUtils.dpToPx(context, 5), IaUtils.dpToPx(this.context, 5), 0, 0);
            } else {
                frameParams.setMargins(0, IaUtils.dpToPx(this.context, 5), IaUtils.dpToPx(context, 5), 0);
            }
            frameParams.gravity = Gravity.CENTER;
            videoImage.setLayoutParams(frameParams);
            imgLayout.addView(videoImage);
        }
        if (feedbackImageViews == null) {
            return;
        }
        // Every tile gets the same description, which getImageViewIndexByType compares when it
        // counts positions.
        imgLayout.setContentDescription(AppConfig.getAppContext().getString(R.string.description_image));
        feedbackImageViews.add(imgLayout);
        if (clickImgListener != null) {
            clickImgListener.addImageView(imgLayout);
        }
    }

    // 向反馈界面图片布局添加图片视图
    private void addViewToImgLayout(LocalImageHelper.LocalFile loc) {
        FrameLayout imageLayout = new FrameLayout(this.context);
        imageLayout.setBackgroundResource(R.drawable.feedback_add_pic_icon);
        int imageLayoutWidth = IaUtils.dpToPx(this.context, IMAGE_LAYOUT_SIZE);
        frameParams = new FrameLayout.LayoutParams(imageLayoutWidth, imageLayoutWidth);
        // The width variable is reused for the 10 margin on the end side of the frame: left in RTL
        // layouts, right otherwise.
        imageLayoutWidth = IaUtils.dpToPx(this.context, IMAGE_MARGIN);
        int imageLayoutHeight = IaUtils.dpToPx(this.context, IMAGE_LAYOUT_SIZE);
        if (IaUtils.isRtlLayout()) {
            frameParams.setMargins(imageLayoutWidth, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
        } else {
            frameParams.setMargins(DEFAULT_MARGIN, DEFAULT_MARGIN, imageLayoutWidth, DEFAULT_MARGIN);
        }
        frameParams.height = imageLayoutHeight;
        frameParams.gravity = Gravity.BOTTOM;
        imgLayout.addView(imageLayout, frameParams);

        FilterImageView imageView = new FilterImageView(this.context);
        int widthOrHeight = IaUtils.dpToPx(this.context, IMAGE_INNER_WIDTH);
        // For images, the cached thumbnail from ImageAsyncLoader is tried first; only when it is
        // empty is one decoded from the path at 22 by 40.
        if (loc.getFileType() == LocalImageHelper.FileType.FILE_TYPE_IMAGE) {
            imageView.setImageBitmap(ImageAsyncLoader.getThumbnail(context, loc.getId()).orElseGet(
                () -> LocalImageHelper.getInstance(this.context).getImageThumbnail(loc.getPath(), widthOrHeight,
                    imageLayoutHeight)));
        } else {
            // For videos, the thumbnail is also stored on the LocalFile; when none is available,
            // the view is left without a bitmap.
            Optional<Bitmap> bitmap = ImageAsyncLoader.getVideoThumbnail(loc.getId(), loc.getPath(), context);
            if (bitmap.isPresent()) {
                loc.setImgBitmap(bitmap.get());
                imageView.setImageBitmap(bitmap.get());
            }
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameParams = new FrameLayout.LayoutParams(widthOrHeight, imageLayoutHeight);
        frameParams.gravity = Gravity.CENTER;
        imageLayout.addView(imageView, frameParams);
    }

    /**
     * Skips the bulk delete unless both lists are non-empty and of equal size.
     */
    private void deleteAllImage() {
        boolean imageViewsNotNull = feedbackImageViews != null && !feedbackImageViews.isEmpty();
        boolean picturesNotNull = pictures != null && !pictures.isEmpty();
        if (!imageViewsNotNull || !picturesNotNull) {
            return;
        }
        if (feedbackImageViews.size() != pictures.size()) {
            return;
        }
        // Walks from the last index down, so each removal leaves the lower indexes unchanged; with
        // 3 tiles it deletes 2, then 1, then 0.
        for (int i = pictures.size() - 1; i >= BEGIN_INDEX; i--) {
            commonDeleteImage(i);
        }
    }

    // 向反馈界面图片布局添加删除标签
    private void initDeleteImageView() {
        ImageView deleteImageView = new ImageView(AppConfig.getAppContext());
        deleteImageView.setBackgroundResource(R.drawable.feedback_delete_pic);
        deleteImageView.setContentDescription(AppConfig.getAppContext().getString(R.string.profile_delete));
        // Each tile's icon gets its own click listener, but the clicked view is passed to
        // createDeleteDialog only when no dialog exists yet.
        deleteImageView.setOnClickListener(view -> {
            if (imgDeleteDialog == null) {
                createDeleteDialog(view);
            }
            if (imgDeleteDialog == null) {
                return;
            }
            if (!imgDeleteDialog.isShowing()) {
                imgDeleteDialog.show();
            }
        });
        // 48 / 3 = 16 is passed to dpToPx to size a square icon, placed by a 33 left margin and a
        // 31 bottom margin.
        int deleteImageViewSize = IaUtils.dpToPx(this.context, IMAGE_LENGTH / DELETE_ICON_SCALE);
        frameParams = new FrameLayout.LayoutParams(deleteImageViewSize, deleteImageViewSize);
        frameParams.setMargins(IaUtils.dpToPx(this.context, DELETE_ICON_MARGIN_TOP), DEFAULT_MARGIN,
            DEFAULT_MARGIN, IaUtils.dpToPx(context, DELETE_ICON_MARGIN_BOTTOM));
        imgLayout.addView(deleteImageView, frameParams);
    }

    // 初始化反馈界面图片布局
    private void initImgLayout() {
        imgLayout = new FrameLayout(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // IMAGE_PADDING is applied as a raw 4 pixels, without going through dpToPx.
        layoutParams.rightMargin = IMAGE_PADDING;
        imgLayout.setLayoutParams(layoutParams);
    }

    /**
     * Finds the tile that owns the clicked delete icon by comparing the icon with child 1 of each
     * tile; returns -1 when there is no view or the list is empty.
     */
    private int getClickPictureIndex(View v) {
        int picContainer;
        if (v == null || feedbackImageViews == null || feedbackImageViews.isEmpty()) {
            VaLog.i(TAG, "mFeedbackImageViews is null or empty");
            return -1;
        } else {
            picContainer = feedbackImageViews.size();
        }
        // If no tile matches, the result stays 0, so the first tile is chosen.
        int index = BEGIN_INDEX;
        for (int i = 0; i < picContainer; ++i) {
            if (feedbackImageViews.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) feedbackImageViews.get(i);
                if (group != null && v.equals(group.getChildAt(CHAR_AT_BEGIN_INDEX))) {
                    index = i; break;
                }
            }
        }
        VaLog.debug(TAG, " delete pictures={} CheckedItems={} picContainer={} index={}", pictures.size(),
            LocalImageHelper.getInstance(context).getCheckedItems().size(), feedbackImageViews.size(), index);
        return index;
    }

    /**
     * The confirm handler looks up the index only when it is pressed, so positions that shifted
     * after earlier deletions are taken into account.
     */
    private void createDeleteDialog(final View v) {
        imgDeleteDialog = new AlertDialogBuilder(this.context).setTitle(R.string.feedback_dialog_title).
                setMessage(R.string.feedback_delete_pic_message).setCancelable(false).
                setNegativeButton(R.string.profile_canceled, (dialog, which) -> dialogDismiss())
                .setPositiveButton(R.string.profile_confirm, (dialog, which) -> {
                    int index = getClickPictureIndex(v);
                    // Rejects -1 and any index past the end of pictures.
                    if (index < 0 || index >= pictures.size()) {
                        VaLog.i(TAG, "index out of bands");
                        return;
                    }
                    deleteImage(index);
                }).create();
    }

    // 关闭删除对话框
    private void dialogDismiss() {
        // Setting the field to null lets the next delete click build a new dialog bound to that
        // click's icon.
        if (imgDeleteDialog != null) {
            imgDeleteDialog.dismiss();
            imgDeleteDialog = null;
        }
    }

    // 删除当前图片
    private void deleteImage(int index) {
        if (pictures == null) {
            return;
        }
        commonDeleteImage(index);
        dialogDismiss();
    }

    // 公共删除操作
    private void commonDeleteImage(int index) {
        if (feedbackImageViews == null || index < 0 || feedbackImageViews.size() < index) {
            return;
        }
        if (pictures.size() > index) {
            pictures.remove(index);
        }
        // Computed before the view is removed, because getImageViewIndexByType reads the tile at
        // this index from feedbackImageViews.
        int viewIndex = getImageViewIndexByType(index);
        View removedChildView = feedbackImageViews.remove(index);

        // The listener is given the tile's position among tiles with the same description,
        // together with that description, rather than the raw list index.
        if (clickImgListener != null && removedChildView != null && viewIndex != INVALID_INDEX) {
            clickImgListener.removeImage(viewIndex, removedChildView.getContentDescription());
        }
        // The same index is removed from LocalImageHelper's checked items, keeping that selection
        // in step with the tiles.
        List<LocalImageHelper.LocalFile> allItems =
            LocalImageHelper.getInstance(context).getCheckedItems();
        if (allItems != null && allItems.size() > index) {
            LocalImageHelper.getInstance(context).getCheckedItems().remove(index);
        }
    }

    /**
     * Returns the zero-based position of the tile at index among the tiles that share its content
     * description, or -1 when the list is empty.
     */
    private int getImageViewIndexByType(int index) {
        int num = -1;
        if (feedbackImageViews == null || feedbackImageViews.isEmpty()) {
            return num;
        }

        CharSequence contentDescription = feedbackImageViews.get(index).getContentDescription();
        // Counting starts at -1, so the matching tile itself lifts the count to its position: for
        // descriptions [A, B, A] and index 2, matches at 0 and 2 give 1.
        for (int i = 0; i < feedbackImageViews.size(); i++) {
            View view = feedbackImageViews.get(i);
            if (view != null && TextUtils.equals(contentDescription, view.getContentDescription())) {
                num++;
            }
            if (i == index) {
                return num;
            }
        }
        return num;
    }

    /**
     * The first call creates the view list, and later calls empty it.
     */
    private void clearImage() {
        if (feedbackImageViews == null) {
            feedbackImageViews = new ArrayList<>(MAX_IMAGE_NUM);
        } else {
            clearImageByType();
        }
        if (clickImgListener != null) {
            clickImgListener.clearChildImg();
        }
        pictures.clear();
    }

    private void clearImageByType() {
        if (feedbackImageViews != null && !feedbackImageViews.isEmpty()) {
            feedbackImageViews.clear();
        }
    }

    /**
     * 设置监听
     * @param clickImgListener listener
     */
    public void setClickImageListener(FeedbackImageListener clickImgListener) {
        this.clickImgListener = clickImgListener;
    }

    /**
     * 图片变化回调
     */
    public interface FeedbackImageListener {
        /**
         * 添加imageView回调
         * @param view view
         */
        void addImageView(View view);

        /**
         * 清除imageView
         */
        void clearChildImg();

        /**
         * 移除imageView
         * @param num index
         * @param contentDes contentDescription
         */
        void removeImage(int num, CharSequence contentDes);
    }
}

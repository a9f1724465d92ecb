/*
 * Binds a chat card that shows one image as a thumbnail and handles taps, retries and saving for
 * it. updateCardData reads the first row of the card's template data and some data-map fields into
 * the public fields, resolves the HD image URI, sizes the view, picks an image source and sets the
 * progress or error overlay. A thumbnail tap either toggles GIF playback or opens
 * PictureViewActivity; an error-image tap checks network and size before re-uploading through the
 * presenter. The save menu item decodes the HD image on an executor and posts a toast to the main
 * handler. Click handlers and save read the fields from the most recent bind.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.thumbnailmsg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.PopupWindowItem;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.file.UploadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.pictureview.PictureViewActivity;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenter;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenterImpl;
import com.huawei.vassistant.xiaoyiapp.util.BitmapSavingToAlbum;
import com.huawei.vassistant.xiaoyiapp.util.FileUtil;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Thumbnail message view holder
 *
 */
public class ThumbnailMsgViewHolder extends BaseViewHolder {
    private static final String TAG = "ThumbnailMsgViewHolder";
    public ImageView thumbnailView;
    public ProgressBar progressBar;
    public ImageView errorThumbnailView;
    public String imageUri;
    public View thumbnailLoadView;
    public int cornerRadius;
    /**
     * Holds the template's "is_load_success" value; "fail" and "success" choose the overlay, and
     * any other value, including null, shows the progress bar.
     */
    public String loadState;
    public String nspObjectId;
    public String filePath;
    public String mediaType;
    public int imageWidth;
    public int imageHeight;
    public String fileList;
    public String createTime;
    /**
     * Cached HD image URI; reset on every bind, and re-resolved lazily by save and openPictureView
     * when it is null.
     */
    public Uri localImageUri;
    /**
     * Created in a field initializer, so it is built with context as set when initializers run,
     * before the constructor body.
     */
    public ImageProcessPresenter imageProcessPresenter =
            new ImageProcessPresenterImpl(context);
    public ViewEntry viewEntry;

    /**
     * 构造函数
     *
     * @param itemView abstract view on ui
     * @param position local position index
     */
    public ThumbnailMsgViewHolder(@NonNull View itemView, int position) {
        super(itemView, position);
        // Views are looked up first; cornerRadius is only read later by the Glide loads, so its
        // position after initViews does not matter.
        initViews();
        cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_corner);
    }

    /**
     * 长按气泡时菜单按钮点击后的相应操作
     */
    @Override
    public void save() {
        VaLog.d(TAG, "save to album");
        // Only the HD image path from the history list is tried here; the thumbnail URI is never
        // used for saving.
        localImageUri = localImageUri == null
                ? getHdImageUri(viewEntry) : localImageUri;
        // Copies the URI and path into locals so the background task keeps this call's values even
        // if the holder is rebound before it runs.
        Uri hdUri = localImageUri;
        String path = filePath;
        AppExecutors.execute(() -> saveBitmapToAlbum(hdUri, path), "saveBitmapToAlbum");
    }

    /**
     * 导出检查长按的位置
     *
     * @param x 长按位置横坐标 x
     * @return boolean 长按位置是否有效
     */
    @Override
    public boolean checkLongPressLocation(int x) {
        // Presses to the left of the thumbnail's left edge are rejected; everything from that edge
        // rightwards counts as a valid long press.
        return x >= thumbnailView.getLeft();
    }

    /**
     * 导出获取点击气泡后对应的菜单按钮
     *
     * @return PopupWindowItem[] 项目点处理卡片对应的菜单按钮
     */
    @Override
    public PopupWindowItem[] getPopupWindowItem() {
        return ViewHolderUtil.appendShareItem(new PopupWindowItem[]{
                PopupWindowItem.SAVE.setItemTextId(R.string.save_picture_to_album),
                PopupWindowItem.DELETE,
                PopupWindowItem.FEEDBACK});
    }

    /**
     * 普通气泡显示接管
     *
     * @return 缩略图视图
     */
    @Override
    public View getCardView() {
        return thumbnailView;
    }

    /**
     * 内容视图为缩略图
     *
     * @return 缩略图视图
     */
    @Override
    public View getContentView() {
        return thumbnailView;
    }

    /**
     * 多选点击时选中处理接管为有效
     *
     * @param enableCheckBox boolean type
     */
    @Override
    public void setEnableCheckBox(boolean enableCheckBox) {
        // The argument is ignored and true is always passed up.
        super.setEnableCheckBox(true);
    }

    /**
     * 导出气泡曝光时间上报
     */
    @Override
    public void reportExposureTime() {
        super.reportExposureTime();
        // loadState is reported as the result, so an unbound holder reports null.
        ReportUtil.reportCardResult(context, startExposureTimeStamp,
                "picture","vision",loadState,
                "user", null);
    }

    /**
     * 统一初始化类变量
     */
    private void initViews() {
        if (itemView == null) {
            VaLog.e(TAG, "view is null");
            return;
        }
        thumbnailView = itemView.findViewById(R.id.thumbnail);
        progressBar = itemView.findViewById(R.id.thumbnail_progressbar);
        errorThumbnailView = itemView.findViewById(R.id.error_thumbnail_img);
        thumbnailLoadView = itemView.findViewById(R.id.thumbnail_load);
        setThumbnailClickListener(thumbnailView);
        setErrorClickListener(errorThumbnailView);
    }

    /**
     * 更新卡片绑定界面
     *
     * @param viewEntry the data set to displaying
     */
    @Override
    public void updateCardData(ViewEntry viewEntry) {
        // Stored before the null checks, so click handlers and save see this entry even if the
        // rest of the bind exits early.
        this.viewEntry = viewEntry;
        if (viewEntry == null || viewEntry.getCard() == null) {
            VaLog.e(TAG, "view entry is null or card is null");
            return;
        }
        UiConversationCard conversationCard = viewEntry.getCard();
        if (conversationCard.getTemplateData() == null) {
            VaLog.e(TAG, "card templateData is null");
            return;
        }
        List<Map<String, String>> dataList = conversationCard.getTemplateData().getDataList();
        if (dataList == null || dataList.size() == 0) {
            VaLog.e(TAG, "dataList is null");
            return;
        }
        // Only the first row is used; any further rows are ignored.
        Map<String, String> templateData = dataList.get(0);
        loadState = templateData.get("is_load_success");
        nspObjectId = templateData.get("nsp_object_id");
        filePath = templateData.get("path");
        fileList =
                (String)
                        conversationCard
                                .getTemplateData()
                                .getDataMap()
                                .get("fileList");

        createTime =
                (String)
                        conversationCard
                                .getTemplateData()
                                .getDataMap()
                                .get("create_time");
        // When the data map has no creation time, the entry's own time is used only if its string
        // form is all digits, and the result, possibly null, is written back into the data map.
        if (createTime == null) {
            createTime =
                    NumberUtil.isDigits(String.valueOf(viewEntry.getCreateTime()))
                            ? String.valueOf(viewEntry.getCreateTime())
                            : null;
            conversationCard
                    .getTemplateData()
                    .getDataMap()
                    .put("create_time", createTime);
        }
        // Resolved on every bind so a recycled holder does not keep the previous entry's HD URI.
        localImageUri = getHdImageUri(viewEntry);
        // Must run before bindImage, which reads imageUri, mediaType and the dimensions parsed
        // here.
        parseTemplateData(templateData);
        bindImage();
        refreshLoadingState();
    }

    public final void parseTemplateData(Map<String, String> templateData) {
        // A missing "uri" becomes an empty string, so imageUri is non-null after a bind.
        imageUri = templateData.getOrDefault("uri","");
        mediaType = templateData.get("type");
        String width = templateData.get("width");
        String height = templateData.get("height");
        // Missing or unparseable width or height become 0, which bindImage treats as unknown when
        // the load failed.
        imageWidth = NumberUtil.parseIntOrDefault(width, 0);
        imageHeight = NumberUtil.parseIntOrDefault(height, 0);
    }

    public final Uri getHdImageUri(ViewEntry viewEntry){
        // The first history entry's HD path is used; an empty list or an empty path returns null.
        List<HistoryFileEntry> historyEntryList = viewEntry.getHistoryImageList();
        if (historyEntryList.size() == 0) {
            VaLog.i(TAG, "historyEntryList is empty");
            return null;
        }
        String bitmapPath = historyEntryList.get(0).getHdImg();
        if (TextUtils.isEmpty(bitmapPath)) {
            VaLog.i(TAG, "empty bitmapPath");
            return null;
        }
        return Uri.fromFile(new File(bitmapPath));
    }

    public final Uri getHistoryThumbnailUri(ViewEntry viewEntry){
        List<HistoryFileEntry> historyImageList =
                viewEntry.getHistoryImageList();
        Uri targetUri = null;
        // Returns a file URI for the first history entry's thumbnail path, or null when the list
        // is empty or that path is empty.
        if (historyImageList.size() > 0 &&
                !TextUtils.isEmpty(historyImageList.get(0).getThumbnail())) {
            targetUri = Uri.fromFile(new File(historyImageList.get(0).getThumbnail()));
        }
        return targetUri;

    }

    public final void refreshLoadingState() {
        if ("fail".equals(loadState)) {
            updateLoadingState(errorThumbnailView);
        } else if ("success".equals(loadState)) {
            updateLoadingState(null);
        } else {
            updateLoadingState(progressBar);
        }
    }

    /**
     * asBitmap draws a still frame of the GIF, rounded like the other thumbnails;
     * toggleGifPlayback later swaps in the animated drawable.
     */
    public final void loadGifAsBitmap(String imageUri) {
        Glide.with(context)
                .asBitmap()
                .load(Uri.parse(imageUri))
                .transform(new FitCenter(), new RoundedCorners(cornerRadius))
                .error(R.drawable.ic_thumbnail_load_failed)
                .into(thumbnailView);
    }

    public final void showLoadFailed() {
        thumbnailView.setVisibility(View.GONE);
        thumbnailLoadView.setVisibility(View.VISIBLE);
    }

    private void updateLoadingState(View changedView) {
        // Views are compared by reference: the progress bar or the error image is shown alone, and
        // null hides both. Any other view changes nothing.
        if (changedView == progressBar) {
            errorThumbnailView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }
        if (changedView == errorThumbnailView) {
            progressBar.setVisibility(View.GONE);
            errorThumbnailView.setVisibility(View.VISIBLE);
        }
        if (changedView == null) {
            progressBar.setVisibility(View.GONE);
            errorThumbnailView.setVisibility(View.GONE);
        }
    }

    public final void showBitmap(Bitmap bitmap, boolean isRatioValid) {
        // The caller passes isExtremeRatio here, so images outside the 9:16 to 16:9 range are
        // center-cropped and the rest are fit-centered.
        if (isRatioValid) {
            thumbnailView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        thumbnailView.setImageBitmap(bitmap);

    }

    private void bindImage() {
        // The view is sized before the failure check, so the failure layout also gets the computed
        // size.
        Pair<Integer, Integer> thumbnailSizePair =
                calcThumbnailSize(imageWidth, imageHeight);
        int width = thumbnailSizePair.first;
        int height = thumbnailSizePair.second;
        ViewGroup.LayoutParams layoutParams = thumbnailView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        thumbnailView.setLayoutParams(layoutParams);

        // The failure layout replaces the thumbnail only when loading failed and a dimension is
        // unknown; a failed image with known size keeps the thumbnail, and refreshLoadingState
        // adds the error overlay.
        if ("fail".equals(loadState) && (imageWidth == 0 || imageHeight == 0)) {
            // 显示加载失败界面
            showLoadFailed();
            return;
        }
        thumbnailLoadView.setVisibility(View.GONE);
        thumbnailView.setVisibility(View.VISIBLE);
        // Source precedence: the local history thumbnail first, then the template "uri".
        Uri targetUri = getHistoryThumbnailUri(viewEntry);
        if (targetUri == null && !TextUtils.isEmpty(imageUri)) {
            targetUri = Uri.parse(imageUri);
        }
        if (Objects.equals(mediaType, "gif")) {
            VaLog.d(TAG, "isGif");
            // With no template URI the GIF is decoded as a plain bitmap from the history
            // thumbnail; otherwise Glide loads a still frame from the template URI.
            if (TextUtils.isEmpty(imageUri)) {
                Bitmap bitmap = BitmapUtil.getBitmapFromUri(context, targetUri);
                thumbnailView.setImageBitmap(bitmap);
            } else {
                loadGifAsBitmap(imageUri);
            }
        } else if (targetUri != null){
            VaLog.e(TAG, "targetUri: {}", targetUri);
            Bitmap bitmap = BitmapUtil.getBitmapFromUri(context, targetUri);
            boolean isExtremeRatio = isExtremeRatio(imageWidth, imageHeight);
            showBitmap(bitmap,isExtremeRatio);
        } else {
            VaLog.i(TAG, "no uri is available");
            // Last resort is the first bitmap in the entry's pic list; if that is also empty, the
            // view keeps whatever image it already had.
            List<Bitmap> picList = viewEntry.getTemplateData().getPicList();
            if (picList != null && picList.size() > 0) {
                VaLog.d(TAG, "picList is not null");
                boolean isExtremeRatio = isExtremeRatio(imageWidth, imageHeight);
                showBitmap(picList.get(0), isExtremeRatio);
            }
        }

    }

    /**
     * Square images, including 0 by 0, keep the portrait width on both sides. Example for portrait
     * 900x1200: ratio 0.75 is not below 0.5625, so the height is scaled from the portrait width
     * (300 px would give 400). For 1000x2000, ratio 0.5 is below 0.5625, so the fixed
     * long-portrait width and height are used.
     */
    private Pair<Integer, Integer> calcThumbnailSize(int width, int height) {
        float ratio = width * 1.0f / height;
        int outWidth = context.getResources().getDimensionPixelOffset(R.dimen.thumbnail_width_portrait);
        int outHeight = context.getResources().getDimensionPixelOffset(R.dimen.thumbnail_width_portrait);
        if (width < height) {
            outHeight = calcScaledSize(outWidth, width, height);
            if (ratio < 0.5625F) {
                outWidth = context.getResources().getDimensionPixelOffset(
                        R.dimen.thumbnail_width_long_portrait);
                outHeight = context.getResources().getDimensionPixelOffset(
                        R.dimen.thumbnail_height_long_portrait);
            }
        } else if (width > height) {
            // Landscape uses its own base width; ratios above about 16:9 switch to the fixed
            // long-landscape size instead of the scaled height.
            outWidth = context.getResources().getDimensionPixelOffset(
                    R.dimen.thumbnail_width_landscape);
            outHeight = calcScaledSize(outWidth, width, height);
            if (ratio > 1.7777778F) {
                outWidth = context.getResources().getDimensionPixelOffset(
                        R.dimen.thumbnail_width_long_landscape);
                outHeight = context.getResources().getDimensionPixelOffset(
                        R.dimen.thumbnail_height_long_landscape);
            }
        }
        return new Pair<>(outWidth, outHeight);
    }

    private int calcScaledSize(int outWidth, int width, int height) {
        // Keeps the aspect ratio: height times outWidth/width, truncated. Example: outWidth 300
        // for 1600x1200 gives 300/1600*1200 = 225.
        return (int) (((float) outWidth / width) * height);
    }

    // 宽高比超出 9:16 ~ 16:9 的范围
    private boolean isExtremeRatio(int imageWidth, int imageHeight) {
        float ratio = imageWidth * 1.0f / imageHeight;
        return ratio < 0.5625F
                || ratio > 1.7777778F;
    }

    private void openPictureView() {
        if (localImageUri == null){
            localImageUri = getHdImageUri(viewEntry);
        }
        // Both the HD URI and the thumbnail URI are sent to the viewer; if either is missing,
        // nothing opens and only a log is written.
        if (localImageUri == null || imageUri == null) {
            VaLog.i(TAG, "Fail to get bitmap");
        } else {
            Intent intent = new Intent(context, PictureViewActivity.class);
            intent.putExtra("BitmapKey", localImageUri.toString());
            intent.putExtra("thumbnailKey", imageUri);
            intent.putExtra("obsPathKey", filePath);
            context.startActivity(intent);
        }
    }

    public final void toggleGifPlayback() {
        Drawable drawable = thumbnailView.getDrawable();
        // The first tap on a still GIF frame loads the animated drawable through Glide; later taps
        // stop or restart it.
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable)drawable;
            if (gifDrawable.isRunning()) {
                gifDrawable.stop();
            } else {
                gifDrawable.start();
            }
        } else {
            Glide.with(context)
                    .asGif()
                    .load(Uri.parse(imageUri))
                    .transform(new FitCenter(), new RoundedCorners(cornerRadius))
                    .error(R.drawable.ic_thumbnail_load_failed)
                    .into(thumbnailView);
        }

    }

    public final void setErrorClickListener(View view) {
        view.setOnClickListener(v -> onErrorImageClick(v));
    }

    public final void setThumbnailClickListener(View view) {
        view.setOnClickListener(v -> onThumbnailClick(v));
    }

    public final void onThumbnailClick(View view){
        if (IaUtils.isFastClick(400, TAG)) {
            return;
        }
        // After a bind imageUri is never null, so in practice this branch depends only on the
        // media type being "gif".
        if (imageUri != null && Objects.equals(mediaType, "gif")){
            toggleGifPlayback();
        } else {
            openPictureView();
        }
    }

    private void onErrorImageClick(View view) {
        // Each step below returns early, so a retry upload starts only after the tap passes the
        // fast-click check, the network check and the size check, in that order.
        if (IaUtils.isFastClick(400, TAG)) {
            return;
        }
        if (!VaNetWorkUtil.isNetworkAvailable()) {
            ToastUtil.showToast(
                    context.getResources().getString(R.string.poor_network_toast),
                    Toast.LENGTH_SHORT);
            // The content description is set to the toast text so the same reason is available to
            // accessibility services.
            errorThumbnailView.setContentDescription(
                    context.getResources().getString(R.string.poor_network_toast));
            ReportUtil.reportResult(2, 3, "user", "", 4);
            return;
        }
        // checkBitmapSize's result picks the message: 1 means too big, 2 means too small, and any
        // other value keeps the generic invalid-type text. The same value is reported.
        if (!BitmapUtil.isSizeOk(imageWidth, imageHeight)) {
            int showTipString = R.string.picture_type_invalid;
            int notSuitableType = BitmapUtil.checkBitmapSize(imageWidth, imageHeight);
            if (notSuitableType == 1) {
                showTipString = R.string.picture_too_big;
            } else if (notSuitableType == 2) {
                showTipString = R.string.picture_too_small;
            }
            ToastUtil.showToast(
                    context.getResources().getString(showTipString),
                    Toast.LENGTH_SHORT);
            ReportUtil.reportResult(2, 3, "user", "", notSuitableType);
            errorThumbnailView.setContentDescription(context.getResources().getString(showTipString));
            return;
        }
        uploadToCloud();

    }

    public final void uploadToCloud() {
        // The progress bar replaces the error image as soon as the upload is requested; this
        // method does not switch it back.
        updateLoadingState(progressBar);
        UploadCardInfoBean cardInfo =
                new UploadCardInfoBean(
                        cardEntry.getCardId(),
                        "ThumbnailMessageCard",
                        nspObjectId);
        // The bean's setters carry the card's own values as written here: the file list, the
        // template URI, the file path, width, height and creation time.
        cardInfo.setModifiedTime(fileList);
        cardInfo.setMd5(String.valueOf(imageUri));
        cardInfo.setSessionId(filePath);
        // The media kind is checked from the URI content rather than taken from mediaType.
        if (BitmapUtil.isGifUri(context, Uri.parse(imageUri))) {
            cardInfo.setAuthToken("gif");
        } else {
            cardInfo.setAuthToken("pic");
        }
        cardInfo.setChunkCount(imageWidth);
        cardInfo.setUploadedChunks(imageHeight);
        cardInfo.setCreateTime(createTime);
        cardInfo.setStatus(3);
        imageProcessPresenter.uploadBitmapToCloud(cardInfo, cardEntry.getAgentId());
    }

    /**
     * save() runs the same work on a background executor. If the HD image cannot be decoded, the
     * raw file at filePath is decoded instead.
     */
    public final void saveToAlbum() {
        // Runs the decode and write on the calling thread and caches the resolved HD URI on the
        // holder.
        localImageUri = localImageUri == null
                ? getHdImageUri(viewEntry) : localImageUri;
        saveBitmapToAlbum(localImageUri, filePath);
    }

    private void saveBitmapToAlbum(Uri hdUri, String path) {
        // If the HD URI is null or cannot be decoded, the raw bytes at the template path are
        // decoded instead.
        Bitmap bitmap = BitmapUtil.getBitmapFromUri(context, hdUri);
        if (bitmap == null) {
            VaLog.i(TAG, "bitmap is null");
            bitmap = BitmapUtil.decodeBitmapFromBytes(FileUtil.readFileBytes(path));
        }
        BitmapSavingToAlbum bitmapSavingToAlbum = new BitmapSavingToAlbum();
        boolean saveSuccess = bitmapSavingToAlbum.saveBitmapToPictures(bitmap, "xiaoyi");
        // Posted to the main handler so the toast is shown on the UI thread even when this runs on
        // the executor.
        AppExecutors
                .getMainHandler()
                .post(() -> showSaveResult(saveSuccess));
    }

    /**
     * Static and stateless, so it can be posted after the holder has been rebound.
     */
    public static void showSaveResult(boolean success) {
        if (success) {
            ToastUtil.showToastRes(R.string.saved_to_album, Toast.LENGTH_LONG);
        } else {
            ToastUtil.showToastRes(R.string.saved_fail, Toast.LENGTH_LONG);
        }
    }
}

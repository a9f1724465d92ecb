/*
 * Binds an image card in the conversation list: it reads the card's template data and history
 * files, then shows a loading, failed or loaded state. On bind, updateCardData calls readViewEntry
 * to collect the image id, thumbnail and times. resolveLoadState then reads the load result and
 * may start a cloud download. refreshViewState switches the views. Layout and thumbnail sizing
 * come from the decoded thumbnail's dimensions, and Glide draws the image from its file URI. Taps
 * either retry the download or open the full picture viewer, and the save action writes the HD
 * bytes to the album on a background thread.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.thumbnailmsg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.messagebus.VaBus;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitNameInterface;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.GsonUtils;
import com.huawei.vassistant.base.util.NumberUtil;
import com.huawei.vassistant.base.util.ToastUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.VaNetWorkUtil;
import com.huawei.vassistant.phonebase.api.FloatUiEvent;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.interaction.api.template.BaseViewHolder;
import com.huawei.vassistant.platform.ui.interaction.api.template.PopupWindowItem;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewHolderUtil;
import com.huawei.vassistant.service.chathistory.HistoryFileEntry;
import com.huawei.vassistant.service.util.BitmapUtil;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.bean.file.DownloadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.bean.pagedetect.PageDetectCardParamsBean;
import com.huawei.vassistant.xiaoyiapp.ui.pictureview.PictureViewActivity;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenter;
import com.huawei.vassistant.xiaoyiapp.ui.presenter.ImageProcessPresenterImpl;
import com.huawei.vassistant.xiaoyiapp.util.BitmapSavingToAlbum;
import com.huawei.vassistant.xiaoyiapp.util.ReportUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageCardViewHolder extends BaseViewHolder {
    public RelativeLayout imageLoadLayout;
    public ImageView imageView;
    public ProgressBar loadingProgress; // 加载进度条

    public RelativeLayout loadFailLayout;
    public ImageView errorImage; // 加载失败的图片
    public String imageId; // 图片id，用于下载图片

    /**
     * Set to "success" once the loaded state has been shown, and stored in the data map so later
     * binds skip the scroll message.
     */
    public String renderSuccess; // 渲染是否成功
    /**
     * Value of "is_load_success" from the first template data list entry: "success", "fail", or
     * anything else for the loading state.
     */
    public String loadSuccess;

    public String createTime;

    /**
     * Any non-empty value means a download request was already sent for this card, so no automatic
     * request is made again.
     */
    public String downloading; // 是否正在下载
    /**
     * Decoded from the first history file on bind, or null when there is none; its size drives the
     * layout size.
     */
    public Bitmap thumbnailBitmap;
    public Uri thumbnailUri;
    public Uri hdImageUri;
    public ImageProcessPresenter presenter = new ImageProcessPresenterImpl(context);
    public ViewEntry viewEntry;

    public ImageCardViewHolder(@NonNull View itemView, int viewType) {
        super(itemView, viewType);
        initViews();
    }

    private void initViews() {
        imageLoadLayout = ((RelativeLayout) itemView.findViewById(R.id.image_load_layout));
        imageView = (ImageView) itemView.findViewById(R.id.image);
        loadingProgress = (ProgressBar) itemView.findViewById(R.id.image_loading);
        loadFailLayout = (RelativeLayout) itemView.findViewById(R.id.image_load_fail);
        errorImage = (ImageView) itemView.findViewById(R.id.error_image_img);

        setImageClickListener();
        setLayoutClickListeners();
    }

    private void setImageClickListener() {
        imageView.setOnClickListener(this::onImageClick);
    }

    /**
     * All three click handlers share one 400 ms fast-click tag, so a tap on one blocks a quick
     * second tap on another.
     */
    public final void setLayoutClickListeners() {
        imageLoadLayout.setOnClickListener(this::onLoadLayoutClick);
        errorImage.setOnClickListener(this::onErrorImageClick);
    }

    @Override
    public Map<String, String> buildHistoryOperateExtraInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("FormType", "png");
        return map;
    }

    public static void showSaveResult(boolean saved) {
        if (saved) {
            ToastUtil.showEmuiToastByResId(R.string.saved_to_album, 1);
        } else {
            ToastUtil.showEmuiToastByResId(R.string.saved_fail, 1);
        }
    }

    private void showLoadingView() {
        imageView.setVisibility(View.GONE);
        imageLoadLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);
    }

    /**
     * Width and height are the source pixels. A square image matches neither branch and keeps both
     * values read from thumbnail_width_portrait. A height of zero makes the ratio infinite or NaN.
     */
    public final Pair<Integer, Integer> computeThumbnailSize(int width, int height) {
        float aspectRatio = (float) width / height;
        int thumbnailWidth = context.getResources()
                .getDimensionPixelOffset(R.dimen.thumbnail_width_portrait);
        int thumbnailHeight = context.getResources()
                .getDimensionPixelOffset(R.dimen.thumbnail_width_portrait);

        // Portrait: the height scales from the base width, e.g. 300x400 with a 200 px base gives
        // 200/300*400 = 266. Ratios below 9:16 (e.g. 1080x2400 = 0.45) switch to fixed
        // long-portrait dimensions instead.
        if (width < height) {
            thumbnailHeight = scaleDimension(thumbnailWidth, width, height);
            if (aspectRatio < 9.0f / 16.0f) {
                thumbnailWidth = context.getResources()
                        .getDimensionPixelOffset(R.dimen.thumbnail_width_long_portrait);
                thumbnailHeight = context.getResources()
                        .getDimensionPixelOffset(R.dimen.thumbnail_height_long_portrait);
            }
        } else if (width > height) {
            thumbnailWidth = context.getResources()
                    .getDimensionPixelOffset(R.dimen.thumbnail_width_landscape);
            thumbnailHeight = scaleDimension(thumbnailWidth, width, height);
            if (aspectRatio > 16.0f / 9.0f) {
                thumbnailWidth = context.getResources()
                        .getDimensionPixelOffset(R.dimen.thumbnail_width_long_landscape);
                thumbnailHeight = context.getResources()
                        .getDimensionPixelOffset(R.dimen.thumbnail_height_long_landscape);
            }
        }
        return new Pair<>(thumbnailWidth, thumbnailHeight);
    }

    /**
     * Float maths before the int cast truncates toward zero; base/original is computed first so
     * integer division cannot drop it to 0.
     */
    public final int scaleDimension(int base, int original, int comparison) {
        return (int) ((float) base / original * comparison);
    }

    /**
     * Uses the same 9:16 and 16:9 limits as computeThumbnailSize, so images that get fixed long
     * dimensions are also the ones center-cropped.
     */
    public final boolean isExtremeAspect(int width, int height) {
        float ratio = (float) width / height;
        return ratio < 9.0f / 16.0f || ratio > 16.0f / 9.0f;
    }

    public final void onLoadLayoutClick(View view) {
        if (IaUtils.isFastClick(400, "ImageCardViewHolder")) {
            return;
        }
        // The load layout is also visible while loading, so a retry starts only when the failed
        // state is shown.
        if (loadFailLayout.getVisibility() == View.VISIBLE) {
            requestDownload(1);
        }
    }

    public final void onErrorImageClick(View view) {
        if (IaUtils.isFastClick(400, "ImageCardViewHolder")) {
            return;
        }
        requestDownload(3);
    }

    public final void onImageClick(View view) {
        if (IaUtils.isFastClick(400, "ImageCardViewHolder")) {
            return;
        }
        openPictureView();
    }

    /**
     * String.valueOf turns a null URI into the text "null", so the extras are always non-null
     * strings.
     */
    public final void openPictureView() {
        Intent intent = new Intent(context, PictureViewActivity.class);
        intent.putExtra("BitmapKey", String.valueOf(hdImageUri));
        intent.putExtra("thumbnailKey", String.valueOf(thumbnailUri));

        AmsUtil.startActivity(context, intent);
        VaMessageBus.sendMessage(PhoneUnitName.VOICE_UI, FloatUiEvent.EXIT_HALF_SCREEN);
    }

    /**
     * Called off the main thread by save(); the toast is posted back to the main handler because
     * the file read and write run on the worker.
     */
    public final void saveImageToAlbum() {
        VaLog.info("ImageCardViewHolder", "save to album");
        // 此处上报只有png格式
        ReportUtil.reportClick("XIAOYI_CONVERSATION_INTERFACE", 1, 24, "png", "");
        byte[] data = BitmapUtil.readUriBytes(context, hdImageUri);
        boolean saved = new BitmapSavingToAlbum().saveBytesToPictures(data, "xiaoyi");
        AppExecutors.getMainHandler().post(() -> showSaveResult(saved));
    }

    @Override
    public boolean checkLongPressLocation(int touchX) {
        // A long press counts only when it lands within the width of whichever view is currently
        // shown.
        if ("success".equals(loadSuccess)) {
            return touchX <= imageView.getMeasuredWidth();
        } else {
            return touchX <= imageLoadLayout.getMeasuredWidth();
        }
    }

    @Override
    public View getCardView() {
        if ("success".equals(loadSuccess)) {
            return imageView;
        } else {
            return imageLoadLayout;
        }
    }

    /**
     * Does nothing before a thumbnail was decoded. Glide then reloads from thumbnailUri rather
     * than reusing the bitmap, so the URI and the bitmap must come from the same history entry.
     */
    public final void updateImageSize() {
        if (thumbnailBitmap == null) {
            return;
        }
        int width = thumbnailBitmap.getWidth();
        int height = thumbnailBitmap.getHeight();
        Pair<Integer, Integer> size = computeThumbnailSize(width, height);
        int targetWidth = size.first;
        int targetHeight = size.second;

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;
        imageView.setLayoutParams(params);

        boolean extremeAspect = isExtremeAspect(width, height);
        loadThumbnail(thumbnailUri, extremeAspect);
    }

    public final void loadThumbnail(Uri uri, boolean isExtremeAspect) {
        // 两种裁剪变换：居中裁剪和适合居中
        BitmapTransformation fitCenter = new FitCenter();

        // 根据条件选择裁剪方式
        BitmapTransformation transformation = isExtremeAspect ? new CenterCrop() : fitCenter;
        // On a load error Glide shows the failed-thumbnail drawable in the same ImageView, and the
        // card's state stays "success".
        RequestBuilder<Bitmap> imBuilder = Glide.with(context)
                .asBitmap()
                .load(uri)
                .transform(transformation);
        imBuilder.error(R.drawable.ic_thumbnail_load_failed).into(imageView);
    }

    public final void showLoadSuccess() {
        imageView.setVisibility(View.VISIBLE);
        imageLoadLayout.setVisibility(View.GONE);
        errorImage.setVisibility(View.GONE);

        // Resizing needs thumbnailBitmap, which readViewEntry sets before refreshViewState runs.
        updateImageSize();
    }

    public final void showLoadFailed() {
        imageView.setVisibility(View.GONE);
        imageLoadLayout.setVisibility(View.VISIBLE);
        loadingProgress.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
        errorImage.setVisibility(View.VISIBLE);
    }

    /**
     * Writing into the entry's data map keeps the state with the card, and readTemplateData reads
     * it back on later binds.
     */
    public final void saveRenderState(String state) {
        Map<String, String> data = viewEntry.getTemplateData().getDataMap();
        renderSuccess = state;
        data.put("is_render_success", state);
    }

    public final void sendScrollMessage() {
        // Scrolls the list to the last item only the first time a live card renders; history
        // cards, disabled entries and already-rendered cards do not scroll.
        if (!TextUtils.equals(renderSuccess, "success") && viewEntry.isEnabled()
                && !viewEntry.isHistory()) {
            List<VaUnitNameInterface> nameInterfaces = Arrays.asList(
                    new VaUnitNameInterface[]{PhoneUnitName.VOICE_UI, PhoneUnitName.XIAO_YI_APP});
            VaBus.sendToUnits(nameInterfaces, new VaMessage(PhoneEvent.SMOOTH_SCROLL_TO_LAST_ITEM_BOTTOM,
                    viewEntry));
        }
    }

    public final void putImageId(UiConversationCard card, String imageId) {
        if (!TextUtils.isEmpty(imageId)) {
            card.getTemplateData().setKeyValue("ImageId", imageId);
        }
    }

    @Override
    public void reportExposureTime() {
        super.reportExposureTime();
        ReportUtil.reportVisionCard(context, startExposureTimeStamp, "picture", loadSuccess);
    }

    @Override
    public void save() {
        AppExecutors.execute(this::saveImageToAlbum, "saveBitmapToAlbum");
    }

    @Override
    public void setEnableCheckBox(boolean enable) {
        super.setEnableCheckBox(true);
    }

    /**
     * type is passed on as the download status: 1 for a layout retry, 3 for an error-image tap, -1
     * for the automatic request on bind. The bean is built with the card id and then given
     * createTime through setCardId.
     */
    public final void downloadImage(int type) {
        showLoadingView();
        DownloadCardInfoBean info = new DownloadCardInfoBean(cardEntry.getCardId(), "ImageCard");
        info.setShareUrl(imageId);
        info.setStatus(type);
        info.setCardId(createTime);
        info.setEnabled(false);
        info.setAutoDownload(false);
        presenter.downloadFileFromCloud(info, cardEntry.getAgentId());
    }

    public final void requestDownload(int type) {
        // Without a network the request is dropped, and the toast text is also set as the error
        // image's content description for accessibility.
        if (!VaNetWorkUtil.queryNetworkAvailable()) {
            ToastUtil.showToast(
                    context.getResources().getString(R.string.poor_network_download_toast),
                    0
            );
            errorImage.setContentDescription(
                    context.getResources().getString(R.string.poor_network_download_toast)
            );
            return;
        }
        downloadImage(type);
    }

    @Override
    public PopupWindowItem[] getPopupWindowItem() {
        // Save and share are offered only while the loaded image is visible; loading or failed
        // cards get delete and feedback only.
        if (imageView.getVisibility() == View.VISIBLE) {
            return ViewHolderUtil.appendShareItem(new PopupWindowItem[]{
                    PopupWindowItem.SAVE.setItemTextId(R.string.save_picture_to_album),
                    PopupWindowItem.DELETE,
                    PopupWindowItem.FEEDBACK
            });
        }
        return new PopupWindowItem[]{PopupWindowItem.DELETE, PopupWindowItem.FEEDBACK};
    }

    @Override
    public void refreshData(UiConversationCard card) {
        // Before the first bind viewEntry is null, so a refresh arriving then is ignored.
        if (viewEntry != null) {
            VaLog.debug("ImageCardViewHolder", "refreshData");
            viewEntry.setCard(card);
            updateCardData(viewEntry);
        }
    }

    @Override
    public void updateCardData(ViewEntry viewEntry) {
        this.viewEntry = viewEntry;
        if (viewEntry.getCard() == null) {
            VaLog.info("ImageCardViewHolder", "view entry is null or card is null");
            return;
        }
        if (viewEntry.getCard().getTemplateData() == null) {
            VaLog.info("ImageCardViewHolder", "card templateData is null");
            return;
        }
        // Order matters: readViewEntry fills imageId, downloading and thumbnailBitmap, which
        // resolveLoadState uses to decide on a download, and refreshViewState needs loadSuccess.
        readViewEntry(viewEntry);
        loadSuccess = resolveLoadState(viewEntry);
        refreshViewState();
    }

    public final void readViewEntry(ViewEntry viewEntry) {
        imageId = resolveImageId(viewEntry.getCard());
        thumbnailBitmap = loadHistoryThumbnail(viewEntry);
        readTemplateData(viewEntry);
    }

    /**
     * Only the first history file is used. When the list is empty or that entry has no thumbnail
     * path, it returns null and leaves both URIs as they were.
     */
    public final Bitmap loadHistoryThumbnail(ViewEntry viewEntry) {
        List<HistoryFileEntry> fileList = viewEntry.getHistoryImageList();
        if (fileList.size() > 0 && !TextUtils.isEmpty(fileList.get(0).getThumbnail())) {
            thumbnailUri = Uri.fromFile(new File(fileList.get(0).getThumbnail()));
            hdImageUri = Uri.fromFile(new File(fileList.get(0).getHdImg()));
            return BitmapUtil.decodeBitmapFromUri(thumbnailUri, context);
        }
        return null;
    }

    /**
     * As a side effect it sets downloading from the data map. An id found only inside the
     * jsParameters JSON is copied into the card's template data, so later binds find it directly.
     */
    public final String resolveImageId(UiConversationCard card) {
        String imageId = card.getTemplateData().getValue("ImageId");
        Map<String, String> dataMap = card.getTemplateData().getDataMap();
        downloading = dataMap.get("downloading");
        if (!TextUtils.isEmpty(imageId)) {
            return imageId;
        } else {
            String jsParameters = dataMap.get("jsParameters");
            if (jsParameters == null) {
                VaLog.error("ImageCardViewHolder", "jsParameters parse error");
                return "";
            }
            PageDetectCardParamsBean param = GsonUtils.fromJson(jsParameters,
                    PageDetectCardParamsBean.class);
            if (param == null || param.cardParams == null
                    || param.cardParams.templateData == null
                    || param.cardParams.templateData.dataMap == null) {
                // The JSON has no nested data map, so the original empty id is returned.
                return imageId;
            } else {
                imageId = param.cardParams.templateData.dataMap.get("ImageId");
                putImageId(card, imageId);
                return imageId;
            }
        }
    }

    public final void readTemplateData(ViewEntry viewEntry) {
        Map<String, String> data = viewEntry.getTemplateData().getDataMap();
        renderSuccess = data.get("is_render_success");
        createTime = data.get("create_time");
        // Falls back to the entry's own create time only when its text form is all digits;
        // otherwise createTime stays null.
        if (createTime == null) {
            if (NumberUtil.isDigits(String.valueOf(viewEntry.getCreateTime()))) {
                createTime = String.valueOf(viewEntry.getCreateTime());
            }
        }
    }

    public final String resolveLoadState(ViewEntry viewEntry) {
        List<Map<String, String>> dataList = viewEntry.getTemplateData().getDataList();
        String result;
        if (dataList == null || dataList.size() == 0) {
            result = null;
        } else {
            result = dataList.get(0).get("is_load_success");
        }
        // Marking downloading in the card's own data map before calling downloadImage stops a
        // rebind from sending a second request while the first is pending.
        if (result == null && thumbnailBitmap == null && !TextUtils.isEmpty(imageId)
                && TextUtils.isEmpty(downloading)) {
            // 缩略图未加载且请求未发送，发送请求
            downloading = "true";
            viewEntry.getCard().getTemplateData().getDataMap().put("downloading", downloading);
            downloadImage(-1);
        }
        return result;
    }

    public final void refreshViewState() {
        if ("fail".equals(loadSuccess)) {
            showLoadFailed();
        } else if ("success".equals(loadSuccess)){
            showLoadSuccess();
            // The scroll message must go out before saveRenderState sets renderSuccess to
            // "success", or its check would always skip it.
            sendScrollMessage();
            saveRenderState("success");
        } else {
            showLoadingView();
        }
    }
}

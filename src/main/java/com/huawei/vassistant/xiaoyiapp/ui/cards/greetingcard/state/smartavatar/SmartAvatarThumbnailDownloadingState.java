/*
 * Fetches the preview image of each selected greeting-card image and, once the expected number
 * have arrived, saves them as files and moves the client to the thumbnail-download-success state.
 * download reads the pass amount from the client, builds one info entry per selected image and
 * starts one request per entry. All callbacks of a round share the entry list and the
 * downloadFailed flag. The first failure clears every entry and posts the failed view. A response
 * that brings the count of filled entries to exactly the pass amount decodes and saves every
 * entry, applies the resulting URL-to-Uri map to the card info, switches state and re-handles.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.smartavatar;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.ArrayMap;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.avatar.SmartAvatarFileUtil;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageDownloadingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.BaseAIGenerateImageState;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.SmartAvatarClient;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.SmartAvatarParser;
import com.huawei.vassistant.xiaoyiapp.ui.smartavater.bean.SmartAvatarViewEntry;
import com.huawei.vassistant.xiaoyiapp.util.ResourceDownloadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SmartAvatarThumbnailDownloadingState extends BaseAIGenerateImageState<SmartAvatarViewEntry> implements
    AiGenerateImageDownloadingState<SmartAvatarViewEntry> {
    private static final String TAG = "SmartAvatarThumbnailDownloadingState";

    /**
     * download failed flag.
     */
    private final AtomicBoolean downloadFailed = new AtomicBoolean();

    private final SmartAvatarClient avatarClient;

    private final GreetingCardInfoBean greetingCardInfo;

    /**
     * Number of filled entries a round must reach before saving; re-read from the client at each
     * download call.
     */
    private int riskControlPassAmount;

    public SmartAvatarThumbnailDownloadingState(SmartAvatarClient avatarClient) {
        super(avatarClient);
        this.avatarClient = avatarClient;
        this.greetingCardInfo = avatarClient.getAIGenerateImageClientDataModel().getGreetingCardInfoBean();
    }

    @Override
    public void download(SmartAvatarViewEntry param) {
        // Read before any request starts, because every response callback compares its count
        // against this value.
        riskControlPassAmount = avatarClient.getRiskControlPassGreetingCardAmount();
        VaLog.d(TAG, "download riskControlPassGreetingCardAmount is {}", riskControlPassAmount);

        List<SmartAvatarImageDownloadInfoBean> needDownloadImagePathList = buildDownloadInfoList();
        // Reset before starting requests so that a failure left over from an earlier round does
        // not make this round's responses be ignored.
        downloadFailed.set(false);

        // Each entry gets its own callback holding the same list, so any callback can count
        // completions across the whole round. If no image is selected, the list is empty, nothing
        // is requested and the state never changes.
        needDownloadImagePathList.forEach(imageInfo -> startDownload(needDownloadImagePathList, imageInfo));
    }

    @Override
    public void handle(SmartAvatarViewEntry param) {
        VaLog.debug(TAG, "handle client: {}", avatarClient.getViewHolder());
        riskControlPassAmount = avatarClient.getRiskControlPassGreetingCardAmount();
        download(param);
    }

    /**
     * Keeps the order of greetingCardInfo.getImages() and includes only images whose selected flag
     * is set.
     */
    private List<SmartAvatarImageDownloadInfoBean> buildDownloadInfoList() {
        List<SmartAvatarImageDownloadInfoBean> downloadInfoList = new ArrayList<>();
        greetingCardInfo.getImages().forEach(imageBean -> collectDownloadInfo(downloadInfoList, imageBean));
        return downloadInfoList;
    }

    private static void collectDownloadInfo(List<SmartAvatarImageDownloadInfoBean> downloadInfoList,
        GreetingCardImageBean imageBean) {
        if (imageBean.isSelected()) {
            SmartAvatarImageDownloadInfoBean imageDownloadInfo = new SmartAvatarImageDownloadInfoBean();
            // The preview path serves both as the download URL and, after saving, as the key in
            // the URI map.
            SmartAvatarImageDownloadInfoBean.setUrl(imageDownloadInfo, imageBean.getPreviewPath());
            downloadInfoList.add(imageDownloadInfo);
        }
    }

    private static int countSuccessfulDownloads(SmartAvatarThumbnailDownloadingState smartAvatarImageDownloader,
        List<SmartAvatarImageDownloadInfoBean> downloadInfoList) {
        return smartAvatarImageDownloader.countDownloaded(downloadInfoList);
    }

    /**
     * A non-null data array marks a finished download, for example three entries with two
     * responses so far gives 2; entries cleared by onFailure count as not downloaded.
     */
    private int countDownloaded(List<SmartAvatarImageDownloadInfoBean> downloadInfoList) {
        int successfulDownloadCount = 0;
        for (SmartAvatarImageDownloadInfoBean imageDownloadInfo : downloadInfoList) {
            if (SmartAvatarImageDownloadInfoBean.getData(imageDownloadInfo) != null) {
                successfulDownloadCount++;
            }
        }
        VaLog.d(TAG, "success download count in current list is {}", successfulDownloadCount);
        return successfulDownloadCount;
    }

    private void startDownload(List<SmartAvatarImageDownloadInfoBean> downloadInfoList,
        SmartAvatarImageDownloadInfoBean currentDownloadInfo) {
        ResourceDownloadUtil.downloadFileByUrl(SmartAvatarImageDownloadInfoBean.getUrl(currentDownloadInfo),
            new SmartAvatarThumbnailDownloadCallback(currentDownloadInfo, downloadInfoList));
    }

    /**
     * Per-image download record: url defaults to an empty string, and data stays null until a
     * response stores bytes or a failure clears it again.
     */
    private static class SmartAvatarImageDownloadInfoBean {
        private String url = "";

        private byte[] data = null;

        private static void setUrl(SmartAvatarImageDownloadInfoBean imageDownloadInfo, String url) {
            imageDownloadInfo.url = url;
        }

        private static void setData(SmartAvatarImageDownloadInfoBean imageDownloadInfo, byte[] data) {
            imageDownloadInfo.data = data;
        }

        private static String getUrl(SmartAvatarImageDownloadInfoBean imageDownloadInfo) {
            return imageDownloadInfo.url;
        }

        private static byte[] getData(SmartAvatarImageDownloadInfoBean imageDownloadInfo) {
            return imageDownloadInfo.data;
        }
    }

    private class SmartAvatarThumbnailDownloadCallback implements ResourceDownloadUtil.PictureDownloadCallback {
        private final SmartAvatarImageDownloadInfoBean imageInfo;

        private final List<SmartAvatarImageDownloadInfoBean> downloadInfoList;

        SmartAvatarThumbnailDownloadCallback(SmartAvatarImageDownloadInfoBean imageInfo,
            List<SmartAvatarImageDownloadInfoBean> downloadInfoList) {
            this.imageInfo = imageInfo;
            this.downloadInfoList = downloadInfoList;
        }

        private void clearData(SmartAvatarImageDownloadInfoBean temp) {
            SmartAvatarImageDownloadInfoBean.setData(temp, null);
        }

        private void showLoadFailedView() {
            avatarClient.getViewHolder().showThumbnailLoadFailedView();
        }

        @Override
        public void onFailure() {
            // Only the first failure of a round gets here. Clearing every entry drops the filled
            // count to zero, and the failed view is posted to the main handler instead of being
            // shown from the callback.
            if (downloadFailed.compareAndSet(false, true)) {
                downloadInfoList.forEach(this::clearData);
                AppExecutors.getMainHandler().post(this::showLoadFailedView);
            }
        }

        @Override
        public void onPictureResponse(byte[] bytes) {
            // Once any download in the round has failed, later successful responses are dropped
            // without storing their bytes.
            if (downloadFailed.get()) {
                VaLog.d(TAG, "other download has already failed");
                return;
            }
            SmartAvatarImageDownloadInfoBean.setData(imageInfo, bytes);
            int successfulDownloadCount = countSuccessfulDownloads(SmartAvatarThumbnailDownloadingState.this, downloadInfoList);
            // Example with a pass amount of 2 and two selected images: the first response counts 1
            // and returns, and the second counts 2 and goes on to save. The count must equal the
            // pass amount exactly.
            if (successfulDownloadCount != riskControlPassAmount) {
                return;
            }

            VaLog.d(TAG, "all download success");

            Map<String, Uri> imageUriMap = new ArrayMap<>();
            // The generateImage directory is cleared before new files are written there, so the
            // saved bitmaps replace earlier ones.
            SmartAvatarFileUtil.deleteFilesInDirectory("generateImage");
            downloadInfoList.forEach(item -> saveImageToMap(imageUriMap, item));
            // Hands the map and the pass amount to the parser, which updates greetingCardInfo.
            SmartAvatarParser.applyUriMap(imageUriMap, greetingCardInfo, riskControlPassAmount);
            avatarClient.setState(avatarClient.getThumbnailDownloadSuccessState());
            // Re-handles with the client's current view entry, not the param passed to download.
            avatarClient.handle(avatarClient.getViewEntry());
        }

        /**
         * Decodes the whole stored byte array into a bitmap, saves it under generateImage and
         * records the returned Uri under the entry's preview URL.
         */
        private void saveImageToMap(Map<String, Uri> imageUriMap, SmartAvatarImageDownloadInfoBean item) {
            byte[] imageData = SmartAvatarImageDownloadInfoBean.getData(item);
            Uri imageUri = SmartAvatarFileUtil.saveBitmapAndGetUri(
                BitmapFactory.decodeByteArray(imageData, 0, imageData.length),
                AppConfig.getAppContext(), "generateImage");
            imageUriMap.put(SmartAvatarImageDownloadInfoBean.getUrl(item), imageUri);
        }
    }
}

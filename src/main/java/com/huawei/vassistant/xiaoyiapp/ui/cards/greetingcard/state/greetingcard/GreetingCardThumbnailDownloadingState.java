/*
 * Downloads the thumbnails of the selected greeting cards and reports the combined result to the
 * image presenter. handle reads the first data row's "is_load_success" value and either hands the
 * entry to the success or failed state or saves the card history and calls download. download
 * builds one DownloadCardInfoBean per selected image and starts one callback per bean. All
 * callbacks share the same bean list and the downloadFailedFlag. The first failure clears every
 * bean and reports failure, and success is reported once the number of beans holding content
 * equals riskControlPassAmount.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard;

import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.bean.file.DownloadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.AiGenerateImageDownloadingState;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.BaseAIGenerateImageState;
import com.huawei.vassistant.xiaoyiapp.util.ResourceDownloadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 贺卡生成从下载缩略图的中间状态。
 *
 */
public class GreetingCardThumbnailDownloadingState extends BaseAIGenerateImageState<ViewEntry>
        implements AiGenerateImageDownloadingState<ViewEntry> {
    private static final String TAG = "GreetingCardThumbnailDownloadingState";
    /**
     * Used only when the template's retryRequest value equals RISK_CONTROL_PASS; otherwise
     * resolveRetryLimit yields -1.
     */
    private static final int RETRY_LIMIT = 5;
    private static final String RISK_CONTROL_PASS = "yes";
    private static final String RETRY_REQUEST_KEY = "retryRequest";
    /**
     * Result codes passed as the first argument of handleDownloadResultAndRefreshUi.
     */
    private static final int DOWNLOAD_FAIL_FLAG = 0;
    private static final int DOWNLOAD_SUCCESS_FLAG = 1;
    protected final GreetingCardClient client;
    protected final GreetingCardInfoBean greetingCardInfo;
    protected final String dataModelTag;
    /**
     * Shared by every callback of one download round so that only the first failure acts and later
     * responses are ignored; download resets it before any request starts.
     */
    private final AtomicBoolean downloadFailedFlag = new AtomicBoolean();
    /**
     * Number of successful downloads that counts as complete; it is refreshed from the client in
     * both handle and download.
     */
    protected int riskControlPassAmount;
    /**
     * Filled in by handle and sent with both result notifications; it stays empty if download is
     * called without handle.
     */
    private String agentId = "";

    public GreetingCardThumbnailDownloadingState(GreetingCardClient client) {
        super(client);
        this.client = client;
        // Both values are captured once, so this state keeps the data model it was built with.
        this.greetingCardInfo = this.client.getAIGenerateImageClientDataModel().getGreetingCardInfoBean();
        this.dataModelTag = this.client.getAIGenerateImageClientDataModel().getCreateTime();
    }

    @Override
    public void download(ViewEntry viewEntry) {
        // Must be read before buildDownloadList, because addDownloadInfoIfValid copies it into
        // each bean.
        riskControlPassAmount = client.getRiskControlPassGreetingCardAmount();
        VaLog.d(TAG, "download riskControlPassGreetingCardAmount is {}", riskControlPassAmount);
        List<DownloadCardInfoBean> downloadCardInfoBeanList = buildDownloadList(viewEntry);
        // Reset only after the list is built and before the first request, so a failure from an
        // earlier round cannot suppress this one.
        downloadFailedFlag.set(false);
        // Each bean gets its own callback, but all callbacks hold the same list, and
        // countSuccessfulDownloads scans that list.
        downloadCardInfoBeanList
                .forEach(bean -> startBeanDownload(downloadCardInfoBeanList, bean));
    }

    /**
     * 根据指定的元素参数构造下载List队列，对于需要下载的元素，构造DownloadCardInfoBean存入List中
     * @param viewEntry 渲染元素
     * @return 返回构造的DownloadCardInfoBean集合
     */
    public List<DownloadCardInfoBean> buildDownloadList(ViewEntry viewEntry) {
        List<DownloadCardInfoBean> downloadCardInfoBeanList = new ArrayList<>();
        greetingCardInfo.getImages().forEach(bean -> addDownloadInfoIfValid(viewEntry, downloadCardInfoBeanList, bean));
        return downloadCardInfoBeanList;
    }

    /**
     * 根据渲染元素，决定下载重试次数，当前决定下载重试次数为{@link #RETRY_LIMIT}，如果没有这个参数信息，则设置默认的下载次数
     * @param viewEntry 渲染元素
     * @return 返回重试次数
     */
    public int resolveRetryLimit(ViewEntry viewEntry) {
        // Any missing link in the chain gives "", so a card without template data falls to -1.
        // viewEntry itself must be non-null, because Optional.of rejects null.
        String isRiskControlPass =  Optional.of(viewEntry).map(ViewEntry::getCard)
                .map(UiConversationCard::getTemplateData)
                .map(this::getRetryRequest).orElse("");
        // For example, retryRequest "yes" gives 5, while "no" or an absent key gives -1.
        return TextUtils.equals(isRiskControlPass, RISK_CONTROL_PASS) ?
                RETRY_LIMIT : -1;
    }

    /**
     * 构造每张选中贺卡的下载信息
     * @param viewEntry 总渲染元素
     * @param downloadCardInfoBeanList 贺卡下载集合列表
     * @param imageBean 当前贺卡的信息
     */
    private void addDownloadInfoIfValid(ViewEntry viewEntry, List<DownloadCardInfoBean> downloadCardInfoBeanList,
                                        GreetingCardImageBean imageBean) {
        // Unselected images are skipped, so the list holds one bean per selected image, in image
        // order.
        if (imageBean.isSelected()) {
            DownloadCardInfoBean downloadCardInfoBean = new DownloadCardInfoBean(
                    this.client.getViewEntry().getCardId(), "GreetingCard");
            // The thumbnail path is where the image is saved, and the preview path becomes the URL
            // that startBeanDownload fetches.
            downloadCardInfoBean.setSavePath(imageBean.getThumbnailPath());
            downloadCardInfoBean.setRetryCount(riskControlPassAmount);
            downloadCardInfoBean.setShareUrl(imageBean.getPreviewPath());
            downloadCardInfoBean.setMimeType(dataModelTag);
            downloadCardInfoBean.setAutoDownload(false);
            downloadCardInfoBean.setEnabled(false);
            // The status field carries the value from resolveRetryLimit, which is either 5 or -1.
            downloadCardInfoBean.setStatus(resolveRetryLimit(viewEntry));
            downloadCardInfoBean.setFileName(viewEntry.getCardId());
            downloadCardInfoBean.setToken(client.getAIGenerateImageClientDataModel().getCardType().getTypeName());
            downloadCardInfoBeanList.add(downloadCardInfoBean);
        }
    }

    /**
     * 开启具体的单张贺卡下载的任务，如果失败，则直接回调失败的方法，回调成功则进行成功的逻辑处理
     * @param downloadCardInfoBeanList 需要下载的集合对象
     * @param downloadCardInfoBean 具体下载的贺卡信息
     */
    private void startBeanDownload(List<DownloadCardInfoBean> downloadCardInfoBeanList,
                                    DownloadCardInfoBean downloadCardInfoBean) {
        GreetingCardThumbnailDownloadCallback downloadCallback =
                new GreetingCardThumbnailDownloadCallback(downloadCardInfoBean, downloadCardInfoBeanList);
        // The request uses the preview path stored as the share URL, and the result arrives
        // through the callback.
        ResourceDownloadUtil.downloadFileByUrl(downloadCardInfoBean.getShareUrl(), downloadCallback);
    }

    /**
     * 处理逻辑，如果已有加载结果，则切换到对应的结果状态，不然记录贺卡历史，并下载缩略图
     * @param viewEntry 回传的元素
     */
    @Override
    public void handle(ViewEntry viewEntry) {
        VaLog.d(TAG, "handle viewEntry: {}", viewEntry);
        agentId = viewEntry.getAgentId();
        List<Map<String, String>> list = viewEntry.getTemplateData().getDataList();
        // Only the first row is consulted; a null or empty list yields null, which leads to the
        // history-and-download branch.
        String isLoadSuccess = (list == null || list.size() == 0) ? null : list.get(0).get("is_load_success");
        riskControlPassAmount = client.getRiskControlPassGreetingCardAmount();
        // setState must come before client.handle so that the result state, not this one,
        // processes the same entry.
        if ("success".equals(isLoadSuccess)) {
            VaLog.d(TAG, "LOAD_SUCCESS");
            client.setState(client.getThumbnailDownloadSuccessState());
            client.handle(viewEntry);
        } else if ("fail".equals(isLoadSuccess)) {
            VaLog.d(TAG, "LOAD_FAIL");
            client.setState(client.getThumbnailDownloadFailedState());
            client.handle(viewEntry);
        } else {
            VaLog.d(TAG, "downloadThumbnailAndBuildGreetingCardInfoHistory");
            // The history is saved before any thumbnail request is issued.
            client.saveGreetingCardHistory();
            download(viewEntry);
        }
    }

    /**
     * 单张缩略图的下载回调，全部下载成功或任一下载失败时刷新界面。
     */
    private class GreetingCardThumbnailDownloadCallback implements ResourceDownloadUtil.PictureDownloadCallback {
        private final DownloadCardInfoBean bean;

        private final List<DownloadCardInfoBean> downloadList;

        GreetingCardThumbnailDownloadCallback(DownloadCardInfoBean bean, List<DownloadCardInfoBean> downloadList) {
            this.bean = bean;
            this.downloadList = downloadList;
        }

        /**
         * 单张图片下载成功，所有图片都下载成功后通知刷新界面；已有下载失败时不再处理。
         * @param contentByte 贺卡对应的图片
         */
        @Override
        public void onPictureResponse(byte[] contentByte) {
            // Once a failure has cleared the list, a late success must not write content back or
            // trigger a success notice.
            if (downloadFailedFlag.get()) {
                VaLog.d(TAG, "other download has already failed");
                return;
            }
            bean.setContent(contentByte);
            VaLog.d(TAG, "riskControlPassGreetingCardAmount is {}", riskControlPassAmount);
            // Example: with a pass amount of 3 and three selected beans, the third response raises
            // the count to 3, and success is posted once.
            if (countSuccessfulDownloads(downloadList) == riskControlPassAmount) {
                VaLog.d(TAG, "all download success");
                // The UI refresh is posted to the main handler instead of running on the
                // callback's thread.
                AppExecutors.getMainHandler().post(this::notifyDownloadSuccess);
            }
        }

        @Override
        public void onFailure() {
            // compareAndSet lets only one of several failing callbacks clear the list and post the
            // failure.
            if (downloadFailedFlag.compareAndSet(false, true)) {
                // Already-downloaded beans are cleared as well, so the presenter never receives
                // partial image content.
                downloadList.forEach(this::clearImageData);
                AppExecutors.getMainHandler().post(this::notifyDownloadFailed);
            }
        }

        private void clearImageData(DownloadCardInfoBean bean) {
            bean.setContent(null);
        }

        private void notifyDownloadFailed() {
            client.getImagePresenter().handleDownloadResultAndRefreshUi(
                    DOWNLOAD_FAIL_FLAG,
                    agentId,
                    downloadList.toArray(new DownloadCardInfoBean[downloadList.size()]));
            client.getViewHolder().showThumbnailLoadFailedView();
        }

        private void notifyDownloadSuccess() {
            client.getImagePresenter().handleDownloadResultAndRefreshUi(
                    DOWNLOAD_SUCCESS_FLAG,
                    agentId,
                    downloadList.toArray(new DownloadCardInfoBean[downloadList.size()]));
        }
    }

    /**
     * Counts the beans with non-null content; beans cleared after a failure count as zero.
     */
    private int countSuccessfulDownloads(List<DownloadCardInfoBean> downloadList) {
        int amount = 0;
        for (DownloadCardInfoBean bean : downloadList) {
            amount += bean.getContent() != null ? 1 : 0;
        }
        VaLog.d(TAG, "success download count in current list is {}", amount);
        return amount;
    }

    /**
     * Reads the template value stored under retryRequest, which resolveRetryLimit compares with
     * "yes".
     */
    private String getRetryRequest(UiConversationCard.TemplateData templateData) {
        return templateData.getValue(RETRY_REQUEST_KEY);
    }
}

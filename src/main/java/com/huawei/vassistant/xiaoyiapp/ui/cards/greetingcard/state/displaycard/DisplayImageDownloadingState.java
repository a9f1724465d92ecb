/*
 * Builds the download list for a display-image card: one DownloadCardInfoBean per image in the
 * inherited greetingCardInfo, labelled GridImageCard. Several setters carry values that differ
 * from their names: retryCount gets riskControlPassAmount, cardId gets dataModelTag, status gets
 * the retry-limit result and size gets the card type name. The rest of the download flow comes
 * from the inherited thumbnail downloading state.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.displaycard;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.bean.file.DownloadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard.GreetingCardClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard.GreetingCardThumbnailDownloadingState;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示图卡片下载中状态类
 *
 */
public class DisplayImageDownloadingState extends GreetingCardThumbnailDownloadingState {

    public DisplayImageDownloadingState(GreetingCardClient client) {
        super(client);
        VaLog.d("DisplayImageDownloadingState", "DisplayImageDownloadingState");
    }

    @Override
    public List<DownloadCardInfoBean> buildDownloadList(ViewEntry viewEntry) {
        // The list follows the order of getImages; an empty image list gives an empty list.
        List<DownloadCardInfoBean> downloadCardInfoBeanList = new ArrayList<>();
        greetingCardInfo.getImages().forEach(greetingCardImageBean ->
            addDownloadCardInfo(viewEntry, downloadCardInfoBeanList, greetingCardImageBean));
        return downloadCardInfoBeanList;
    }

    public final void addDownloadCardInfo(ViewEntry viewEntry,
        List<DownloadCardInfoBean> downloadCardInfoBeanList, GreetingCardImageBean greetingCardImageBean) {
        // The constructor's card id comes from the client's own view entry, while setName below
        // uses the entry passed in.
        DownloadCardInfoBean downloadCardInfoBean =
            new DownloadCardInfoBean(client.getViewEntry().getCardId(), "GridImageCard");
        downloadCardInfoBean.setSavePath(greetingCardImageBean.getThumbnailPath());
        downloadCardInfoBean.setRetryCount(riskControlPassAmount);
        downloadCardInfoBean.setShareUrl(greetingCardImageBean.getPreviewPath());
        downloadCardInfoBean.setCardId(dataModelTag);
        // Both flags are false, so no bean is marked for automatic download or as enabled.
        downloadCardInfoBean.setAutoDownload(false);
        downloadCardInfoBean.setEnabled(false);
        // Status stores resolveRetryLimit's result for this entry, the same value for every image.
        downloadCardInfoBean.setStatus(resolveRetryLimit(viewEntry));
        downloadCardInfoBean.setName(viewEntry.getCardId());
        downloadCardInfoBean.setSize(client.getAIGenerateImageClientDataModel().getCardType().getTypeName());
        downloadCardInfoBeanList.add(downloadCardInfoBean);
    }
}

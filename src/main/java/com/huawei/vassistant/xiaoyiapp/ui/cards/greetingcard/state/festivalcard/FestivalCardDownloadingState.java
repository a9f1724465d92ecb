/*
 * Builds the download list for a festival card: one DownloadCardInfoBean per image in the
 * inherited greetingCardInfo, labelled SpringFestivalCard. Fields are filled the same way as for
 * the display-image card: retryCount gets riskControlPassAmount, cardId gets dataModelTag, status
 * gets the retry-limit result and size gets the card type name. The inherited thumbnail
 * downloading state consumes the list.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.festivalcard;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.bean.file.DownloadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard.GreetingCardClient;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard.GreetingCardThumbnailDownloadingState;

import java.util.ArrayList;
import java.util.List;

/**
 * 节日图下载中状态类
 *
 */
public class FestivalCardDownloadingState extends GreetingCardThumbnailDownloadingState {

    public FestivalCardDownloadingState(GreetingCardClient client) {
        super(client);
    }

    @Override
    public List<DownloadCardInfoBean> buildDownloadList(ViewEntry viewEntry) {
        // The list follows the order of getImages; an empty image list gives an empty list.
        List<DownloadCardInfoBean> downloadCardInfoBeanList = new ArrayList<>();
        greetingCardInfo.getImages().forEach(greetingCardImageBean -> addDownloadCardInfo(viewEntry,
            downloadCardInfoBeanList, greetingCardImageBean));
        return downloadCardInfoBeanList;
    }

    private void addDownloadCardInfo(ViewEntry viewEntry, List<DownloadCardInfoBean> downloadCardInfoBeanList,
                                     GreetingCardImageBean greetingCardImageBean) {
        // Card id from the client's own view entry, while setName below uses the entry passed in.
        DownloadCardInfoBean downloadCardInfoBean = new DownloadCardInfoBean(client.getViewEntry().getCardId(),
            "SpringFestivalCard");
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

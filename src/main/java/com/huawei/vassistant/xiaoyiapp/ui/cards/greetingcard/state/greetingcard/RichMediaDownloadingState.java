/*
 * Builds the download list for a rich media greeting card, with one DownloadCardInfoBean for each
 * entry in the inherited imageBeans. Every bean shares the inherited downloadPath and fileName,
 * takes its URL and image id from its image, and starts as not downloaded and not failed.
 */
package com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.state.greetingcard;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.xiaoyiapp.bean.file.DownloadCardInfoBean;
import com.huawei.vassistant.xiaoyiapp.ui.cards.greetingcard.GreetingCardImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * RichMedia卡片的下载状态类
 *
 */
public class RichMediaDownloadingState extends GreetingCardThumbnailDownloadingState {
    public RichMediaDownloadingState(GreetingCardClient client) {
        super(client);
    }

    @Override
    public List<DownloadCardInfoBean> createDownloadCardInfos(ViewEntry viewEntry) {
        //创建下载信息列表  
        List<DownloadCardInfoBean> downloadCardInfoList = new ArrayList<>();
        // List order follows the image list, and an empty image list gives an empty result.
        imageBeans.getImageList().forEach(item -> addDownloadCardInfo(viewEntry, downloadCardInfoList, item));
        return downloadCardInfoList;
    }

    //添加下载的数据信息实体  
    private void addDownloadCardInfo(ViewEntry viewEntry, List<DownloadCardInfoBean> downloadCardInfoList,
        GreetingCardImageBean item) {
        // The card id in the constructor comes from the client's own view entry, while the passed
        // viewEntry supplies the separate view entry card id below.
        DownloadCardInfoBean downloadCardInfo = new DownloadCardInfoBean(client.getViewEntry().getCardId(),
                "GreetingCard");
        downloadCardInfo.setUrl(item.getUrl());
        downloadCardInfo.setDownloadPath(downloadPath);
        downloadCardInfo.setImageId(item.getImageId());
        // Every item gets the same fileName, so only the URL and image id differ between beans.
        downloadCardInfo.setFileName(fileName);
        downloadCardInfo.setDownloaded(false);
        downloadCardInfo.setFailed(false);
        downloadCardInfo.setDownloadType(getDownloadType(viewEntry));
        downloadCardInfo.setViewEntryCardId(viewEntry.getCardId());
        downloadCardInfo.setTypeName(client.getAIGenerateImageClientDataModel().getImageType().getTypeName());
        downloadCardInfoList.add(downloadCardInfo);
    }
}

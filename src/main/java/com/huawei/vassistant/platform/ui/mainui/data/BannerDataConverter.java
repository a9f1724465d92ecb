/*
 * Maps a BannerContent onto a BannerItemData for display, taking one of two paths. A commercial
 * banner that carries ad content gets its image and native ad through the ad parser callback. Any
 * other banner copies its own image and link fields.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

import android.text.TextUtils;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.vassistant.phonebase.advertisement.AdParserCallback;
import com.huawei.vassistant.phonebase.util.AdvertisementUtil;
import com.huawei.vassistant.platform.ui.mainui.model.bean.BannerContent;

import java.util.List;

public class BannerDataConverter {
    /**
     * Banner内容转换
     *
     * @param bannerContent 引入参数
     * @return BannerItemData
     */
    public static BannerItemData convert(BannerContent bannerContent) {
        // Needs a non-null bannerContent, since its getters are called directly.
        BannerItemData bannerItemData = new BannerItemData();
        bannerItemData.setBannerId(bannerContent.getBannerId());
        bannerItemData.setContentId(bannerContent.getContentId());
        bannerItemData.setCardTitle(bannerContent.getTitle());
        bannerItemData.setCommercialFlag(bannerContent.isCommercialFlag());
        bannerItemData.setCommercialType(bannerContent.getCommercialType());
        bannerItemData.setActivityId(bannerContent.getActivityId());
        bannerItemData.setCommandKey(bannerContent.getCommandKey());
        bannerItemData.setPageId(bannerContent.getPageId());
        bannerItemData.setExtInfo(bannerContent.getExtInfo());
        bannerItemData.setQuickUrl(bannerContent.getQuickUrl());
        // This is the same test as BannerItemData.isCommercialAd. On this path commandValue,
        // deepLink, deepLinkPackage, webUrl and h5Url are not copied, so getHyperlinkType on the
        // result gives 4.
        if (bannerContent.isCommercialFlag() && !TextUtils.isEmpty(bannerContent.getHagAdContent())) {
            bannerItemData.setHagAdContent(bannerContent.getHagAdContent());
            AdvertisementUtil.loadNativeAds(bannerContent.getHagAdContent(), new AdParserCallback() {
                @Override
                public void onParserNativeAdList(List<INativeAd> nativeAds) {
                    // Only the first parsed ad is used. A null or empty list leaves nativeAd and
                    // imageUrl unset on the returned object.
                    if (nativeAds != null && nativeAds.size() > 0) {
                        bannerItemData.setNativeAd(nativeAds.get(0));
                        bannerItemData.setImageUrl(AdvertisementUtil.getImageUrl(nativeAds.get(0)));
                    }
                }
            });
        } else {
            bannerItemData.setImageUrl(bannerContent.getImageUrl());
            bannerItemData.setCommandValue(bannerContent.getCommandValue());
            bannerItemData.setDeepLink(bannerContent.getDeepLink());
            bannerItemData.setDeepLinkPackage(bannerContent.getDeepLinkPackage());
            bannerItemData.setWebUrl(bannerContent.getWebUrl());
            bannerItemData.setH5Url(bannerContent.getH5Url());
        }
        return bannerItemData;
    }
}

/*
 * Turns a tap on a plain banner into one action. The action is chosen by the first non-empty
 * field, in a fixed order: recognition command, deep link, web URL, page id, quick app URL, then
 * H5 URL.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.platform.ui.common.util.adaptations.ActionUtil;
import com.huawei.vassistant.platform.ui.mainui.data.BannerItemData;

/**
 * BannerItem点击处理类
 */
public class BannerItemClickHandler {
    /**
     * 点击回调
     *
     * @param context context
     * @param bannerItemData data
     * @param position position
     */
    public void handleItemClick(Context context, BannerItemData bannerItemData, int position) {
        // Taps that IaUtils.isRapidClickWithin(800) flags as too quick are dropped, even before
        // the null checks.
        if (IaUtils.isRapidClickWithin(800)) {
            VaLog.debug("BannerItemClickHandler", "click too quick");
            return;
        }
        if (context == null || bannerItemData == null) {
            VaLog.debug("BannerItemClickHandler", "context = {} , bannerContent = {}", context, bannerItemData);
            return;
        }
        // The order sets priority. For example, an item with both a command value and a web URL
        // only starts the command.
        if (!TextUtils.isEmpty(bannerItemData.getCommandValue())) {
            VaLog.debug("BannerItemClickHandler", "handleItemClick:commandValue={}", bannerItemData.getCommandValue());
            ActionUtil.startRecognizeCommand(bannerItemData.getCommandValue());
        } else if (!TextUtils.isEmpty(bannerItemData.getDeepLink())) {
            VaLog.debug("BannerItemClickHandler", "handleItemClick:deepLink={}",
                    bannerItemData.getDeepLink());
            ActionUtil.openDeepLink(bannerItemData.getDeepLink(), bannerItemData.getDeepLinkPackage());
        } else if (!TextUtils.isEmpty(bannerItemData.getWebUrl())) {
            VaLog.debug("BannerItemClickHandler", "handleItemClick:webUrl={}", bannerItemData.getWebUrl());
            String extInfo = bannerItemData.getExtInfo();
            // An extInfo of BannerH5 opens the URL in a web activity. Any other value, null
            // included, opens it in the browser.
            if ("BannerH5".equals(extInfo)) {
                ActionUtil.openWebActivity(bannerItemData.getWebUrl());
                return;
            }
            ActionUtil.openWebUrlInBrowser(bannerItemData.getWebUrl());
        } else if (!TextUtils.isEmpty(bannerItemData.getPageId())) {
            VaLog.debug("BannerItemClickHandler", "handleItemClick:pageId={}", bannerItemData.getPageId());
            ActionUtil.openOperationDetailPage(bannerItemData.getPageId());
        } else if (!TextUtils.isEmpty(bannerItemData.getQuickUrl())) {
            VaLog.debug("BannerItemClickHandler", "handleItemClick:quickUrl={}", bannerItemData.getQuickUrl());
            ActionUtil.openQuickApp(bannerItemData.getQuickUrl());
        } else if (!TextUtils.isEmpty(bannerItemData.getH5Url())) {
            VaLog.debug("BannerItemClickHandler", "handleItemClick:H5Url={}", bannerItemData.getH5Url());
            String extInfo = bannerItemData.getExtInfo();
            // The same BannerH5 switch as for the web URL applies to the H5 URL.
            if ("BannerH5".equals(extInfo)) {
                ActionUtil.openWebActivity(bannerItemData.getH5Url());
            } else {
                ActionUtil.openWebUrlInBrowser(bannerItemData.getH5Url());
            }
        } else {
            // With no field set, the tap does nothing beyond this log.
            VaLog.debug("BannerItemClickHandler", "handleItemClick:Not custom execute banner click");
        }
    }
}

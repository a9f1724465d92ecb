/*
 * Builds and sends click and exposure reports for banners and sub-banners. All four report methods
 * go through buildReportBean and return silently on null data. The plain banner methods pass an
 * empty sub-banner type, and the sub-banner methods pass the caller's id.
 */
package com.huawei.vassistant.platform.ui.mainui.view.template.banner;

import android.text.TextUtils;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.common.AssistantReportUtils;
import com.huawei.vassistant.phonebase.report.common.CommonClickAndShowReportBean;
import com.huawei.vassistant.platform.ui.mainui.data.BannerItemData;

/**
 * 埋点
 */
public class BannerReporter {
    /**
     * 公共字段初始化
     *
     * @param position position
     * @param bannerContent content
     * @param subBannerType 子卡bannerId
     * @return report bean
     */
    public static CommonClickAndShowReportBean buildReportBean(int position, BannerItemData bannerContent,
            String subBannerType) {
        // Every banner report uses the fixed page name OperationFragment and the fixed module
        // BANNER, along with the item's title, content id and command key.
        CommonClickAndShowReportBean reportBean = new CommonClickAndShowReportBean(bannerContent.getCardTitle(),
                bannerContent.getContentId(), bannerContent.getCommandKey(), "OperationFragment", "BANNER");
        // The position is stored as text; for example, 2 becomes "2".
        reportBean.setSubPosition(String.valueOf(position));
        String reportSrc = "DEFAULT";
        // The source stays DEFAULT unless the item is flagged commercial and has a non-empty
        // commercial type. In that case PPS stays PPS, Promotion maps to HAG, and any other type,
        // say X, is reported as X.
        if (bannerContent.isCommercialFlag() && !TextUtils.isEmpty(bannerContent.getCommercialType())) {
            reportSrc = bannerContent.getCommercialType();
            if ("PPS".equals(reportSrc)) {
                reportSrc = "PPS";
            } else if ("Promotion".equals(bannerContent.getCommercialType())) {
                reportSrc = "HAG";
            }
        }
        reportBean.setSrc(reportSrc);
        reportBean.setOperateActivity(bannerContent.getActivityId());
        // The type carries the sub-banner id, or an empty string for a whole banner.
        reportBean.setType(subBannerType);
        return reportBean;
    }

    /**
     * 埋点
     *
     * @param position 位置
     * @param bannerContent 内容
     */
    public static void reportBannerClick(int position, BannerItemData bannerContent) {
        VaLog.d("BannerReporter", "reportBannerClick");
        if (bannerContent == null) {
            return;
        }
        AssistantReportUtils.reportMotionClick(buildReportBean(position, bannerContent, ""));
    }

    /**
     * 埋点
     *
     * @param position 位置
     * @param bannerContent 内容
     */
    public static void reportBannerShow(int position, BannerItemData bannerContent) {
        VaLog.d("BannerReporter", "reportBannerShow");
        if (bannerContent == null) {
            return;
        }
        AssistantReportUtils.reportShowEvent(buildReportBean(position, bannerContent, ""));
    }

    /**
     * 子banner点击埋点
     *
     * @param position 位置
     * @param bannerContent 内容
     * @param subBannerType 子卡bannerId
     */
    public static void reportSubBannerClick(int position, BannerItemData bannerContent, String subBannerType) {
        VaLog.d("BannerReporter", "reportSubBannerClick");
        if (bannerContent == null) {
            return;
        }
        AssistantReportUtils.reportMotionClick(buildReportBean(position, bannerContent, subBannerType));
    }

    /**
     * 子banner曝光埋点
     *
     * @param position 位置
     * @param bannerContent 内容
     * @param subBannerType 子卡bannerId
     */
    public static void reportSubBannerShow(int position, BannerItemData bannerContent, String subBannerType) {
        VaLog.d("BannerReporter", "reportSubBannerShow");
        if (bannerContent == null) {
            return;
        }
        AssistantReportUtils.reportShowEvent(buildReportBean(position, bannerContent, subBannerType));
    }

}

/*
 * Holds one banner's display, link and ad fields and builds the click and exposure reports sent
 * for it. recordExposure and buildShowReport share two in-memory values. The first raises the peak
 * exposure count and stamps the time. The second reports from that stamp to now and then resets
 * the count. Both report builders put the same operation info JSON into contextInfo: content id,
 * activity id, column type, delivery source and rule id. The click report also carries a hyperlink
 * type derived from which link fields are set.
 */
package com.huawei.vassistant.platform.ui.mainui.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Ignore;

import com.google.gson.JsonObject;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.phonebase.report.common.FusionReportUtils;
import com.huawei.vassistant.phonebase.report.common.bean.ClickReportData;
import com.huawei.vassistant.phonebase.report.common.bean.ShowReportData;
import com.huawei.vassistant.platform.ui.R;
import com.huawei.vassistant.service.api.userdecision.UserDecisionService;

import java.util.Optional;

/**
 * Banner子卡片对象数据
 */
public class BannerItemData extends CardData {
    private String activityId;

    private String commandValue;

    private String commercialType;

    private boolean commercialFlag;

    private String deepLink;

    private String deepLinkPackage;

    /**
     * Kept here rather than in CardData, because the overridden getter and setter use this field.
     * CardData's own commandKey therefore stays unset for banners.
     */
    private String commandKey;

    private String bannerId;

    private String extInfo;

    private String quickUrl;

    private INativeAd nativeAd;

    private String pageId;

    private String imageUrl;

    private String webUrl;

    private String hagAdContent;

    private String h5Url;

    @Ignore
    private long lastExposureTime; // 最近一次曝光时间

    /**
     * Peak exposure count for the current reporting period; zero means there is nothing to report.
     */
    @Ignore
    private int maxExposures = 0;  // 最大曝光数

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setHagAdContent(String hagAdContent) {
        this.hagAdContent = hagAdContent;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Keeps the larger of the stored and given counts, so a smaller later value does not lower the
     * peak. It also stamps the time used as the next report's start. Example: calls with 3 then 1
     * leave maxExposures at 3.
     */
    public void recordExposure(int maxExposures) {
        this.maxExposures = Math.max(this.maxExposures, maxExposures);
        this.lastExposureTime = System.currentTimeMillis();
    }

    public void setNativeAd(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setQuickUrl(String quickUrl) {
        this.quickUrl = quickUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    /**
     * 创建点击埋点上报数据
     *
     * @param pageId Banner所在页面Id
     * @param index Banner索引
     * @return ClickReportData 点击上报数据
     */
    public ClickReportData buildClickReport(String pageId, int index) {
        // The pageId parameter, not the field, is used for both the report page and the view id.
        Context context = AppConfig.getAppContext();
        String appName = context.getString(R.string.title_home_operation_page);
        ClickReportData clickReportData =
                new ClickReportData(extInfo, pageId, "OperationFragment", appName);
        clickReportData.setClickType("1");
        clickReportData.setViewId(pageId);
        clickReportData.setTs(String.valueOf(System.currentTimeMillis()));
        JsonObject operInfo = new JsonObject();
        operInfo.addProperty("operateContentId", getContentId());
        operInfo.addProperty("operateActivityId", activityId);
        operInfo.addProperty("colType", "BANNER");
        // A null or empty commercialType is reported as Operate.
        String commercialType = TextUtils.isEmpty(this.commercialType) ? "Operate"
                : this.commercialType;
        operInfo.addProperty("deliverySrc", commercialType);
        operInfo.addProperty("ruleId", VoiceRouter.createService(UserDecisionService.class).getRuleId());
        JsonObject contextInfo = new JsonObject();
        contextInfo.addProperty("innerIndex", index);
        // Only the click report carries hyperlinkType; the show report omits it.
        contextInfo.addProperty("hyperlinkType", getHyperlinkType());
        contextInfo.add("operInfo", operInfo);
        clickReportData.setContextInfo(contextInfo.toString());
        return clickReportData;
    }

    /**
     * 创建曝光埋点上报数据
     *
     * @param exposurePeriod 本次曝光数
     * @param pageId Banner所在页面Id
     * @param index Banner索引
     * @return Optional<ShowReportData> 曝光上报数据
     */
    public Optional<ShowReportData> buildShowReport(int exposurePeriod, String pageId, int index) {
        // Merges this period's count the same way recordExposure does, but does not move
        // lastExposureTime.
        this.maxExposures = Math.max(this.maxExposures, exposurePeriod);
        // Nothing is sent unless recordExposure ran at least once and the peak is above zero.
        // Example: recordExposure(3) then buildShowReport(1, ...) reports 3 and resets the count
        // to 0. A following buildShowReport(0, ...) returns empty.
        if (this.maxExposures == 0 || this.lastExposureTime == 0) {
            return Optional.empty(); // 如果从未曝光，则不上报
        }

        Context context = AppConfig.getAppContext();
        String appName = context.getString(R.string.title_home_operation_page);
        ShowReportData showReportData =
                new ShowReportData(extInfo, pageId, "OperationFragment", appName);
        // The report runs from the last recorded exposure to now.
        showReportData.setStartTs(this.lastExposureTime);
        showReportData.setEndTs(System.currentTimeMillis());
        showReportData.setMaxExposures(this.maxExposures);
        showReportData.setReportSession(
            FusionReportUtils.getFragmentSession("OperationFragment"));
        JsonObject operInfo = new JsonObject();
        operInfo.addProperty("operateContentId", getContentId());
        operInfo.addProperty("operateActivityId", activityId);
        operInfo.addProperty("colType", "BANNER");
        String commercialType = TextUtils.isEmpty(this.commercialType) ? "Operate"
                : this.commercialType;
        operInfo.addProperty("deliverySrc", commercialType);
        operInfo.addProperty("ruleId", VoiceRouter.createService(UserDecisionService.class).getRuleId());
        JsonObject contextInfo = new JsonObject();
        contextInfo.addProperty("innerIndex", index);
        contextInfo.add("operInfo", operInfo);
        showReportData.setContextInfo(contextInfo.toString());
        // Only the count is reset and lastExposureTime is kept. A later call with a positive
        // exposurePeriod therefore reports from the old stamp unless recordExposure runs again.
        this.maxExposures = 0; // 重置曝光数
        return Optional.of(showReportData);
    }

    /**
     * Checks in priority order. A non-empty deepLink gives 1; otherwise a non-empty h5Url or
     * webUrl gives 2; otherwise the result is 4. Example: an empty deepLink with webUrl set gives
     * 2.
     */
    private String getHyperlinkType() {
        String result = "4";
        if (!TextUtils.isEmpty(deepLink)) {
            result = "1";
        } else if (!TextUtils.isEmpty(h5Url) || !TextUtils.isEmpty(webUrl)) {
            result = "2";
        }
        return result;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getCommandValue() {
        return commandValue;
    }

    public String getCommercialType() {
        return commercialType;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public String getDeepLinkPackage() {
        return deepLinkPackage;
    }

    @Override
    public String getCommandKey() {
        return commandKey;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getHagAdContent() {
        return hagAdContent;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public INativeAd getNativeAd() {
        return nativeAd;
    }

    public String getPageId() {
        return pageId;
    }

    public String getQuickUrl() {
        return quickUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public boolean isCommercialFlag() {
        return commercialFlag;
    }

    public boolean isCommercialAd() {
        // True only when the banner is flagged commercial and ad content is present.
        // BannerDataConverter uses the same rule to choose the ad path.
        return commercialFlag && !TextUtils.isEmpty(hagAdContent);
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    @Override
    public void setCommandKey(String commandKey) {
        this.commandKey = commandKey;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setCommandValue(String commandValue) {
        this.commandValue = commandValue;
    }

    public void setCommercialFlag(boolean commercialFlag) {
        this.commercialFlag = commercialFlag;
    }

    public void setCommercialType(String commercialType) {
        this.commercialType = commercialType;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setDeepLinkPackage(String deepLinkPackage) {
        this.deepLinkPackage = deepLinkPackage;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}

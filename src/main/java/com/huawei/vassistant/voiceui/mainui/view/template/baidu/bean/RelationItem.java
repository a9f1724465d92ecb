/*
 * Holds one related-content item: its name, title, picture, link and use type, plus intent,
 * report, event and ability data read through UpDateEventInterface. getVisibility turns isValid
 * into a view visibility so a binding can hide incomplete items. onClick updates the voice event
 * and then sends two reports. The link given out through getLinkClick is linkUrl, while getPageUrl
 * always returns an empty string.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import androidx.annotation.Keep;

import com.google.gson.JsonArray;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.report.tool.ReportUtils;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.common.UpDateEventInterface;

import java.util.Map;

/**
 * 相关类
 *
 */
@Keep
public class RelationItem implements View.OnClickListener, UpDateEventInterface {
    private String relationName;
    private String relationTitle;
    private String relationPic;
    private String linkUrl;
    private String useType;
    private String intentName;
    private String reportType;
    private String intendId;
    private JsonArray eventType;
    private String ability;

    public String getRelationName() {
        return relationName;
    }

    public String getRelationTitle() {
        return relationTitle;
    }

    public String getRelationPic() {
        return relationPic;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getUseType() {
        return useType;
    }

    /**
     * Example: an item whose relationPic is empty is invalid, so this returns View.GONE and the
     * item takes no layout space.
     */
    public int getVisibility() {
        return isValid() ? View.VISIBLE : View.GONE;
    }

    /**
     * All five strings must be non-empty; the intent, report, event and ability fields are not
     * checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(relationName)
                && !TextUtils.isEmpty(relationTitle)
                && !TextUtils.isEmpty(relationPic)
                && !TextUtils.isEmpty(linkUrl)
                && !TextUtils.isEmpty(useType);
    }


    public void setRelationName(String relationName) {
        this.relationName = relationName;
    }

    public void setRelationTitle(String relationTitle) {
        this.relationTitle = relationTitle;
    }

    public void setRelationPic(String relationPic) {
        this.relationPic = relationPic;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }

    @Override
    public String getIntentName() {
        return intentName;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    @Override
    public String getIntendId() {
        return intendId;
    }

    public void setIntendId(String intendId) {
        this.intendId = intendId;
    }

    @Override
    public JsonArray getEventType() {
        return eventType;
    }

    @Override
    public void setEventType(JsonArray eventType) {
        this.eventType = eventType;
    }


    @Override
    public void onClick(View v) {
        // A rapid click returns before any event update or report, so none of the three steps
        // below runs.
        if (IaUtils.isRapidClick()) {
            return;
        }
        // The event update runs first with a fixed scene tag, and the click report then uses the
        // per-item reportType, which stays null if it was never set.
        updateVoiceEvent("encyclopedia-illustratedInfo");
        CommonOperationReport.reportVoiceRecordEvent("2", "2",
            getReportType(), "");
        // The use type is sent under the "pkgName" key in a separate map-based report.
        Map<String, String> map = new ArrayMap<>();
        map.put("pkgName", useType);
        ReportUtils.reportWithMap(66188, map);
    }

    /**
     * 获取链接
     *
     * @return 链接
     */
    @Override
    public String getLinkClick() {
        return linkUrl;
    }

    @Override
    public String getPageUrl() {
        // Always empty for this item; its link comes only from getLinkClick.
        return "";
    }

    @Override
    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }
}

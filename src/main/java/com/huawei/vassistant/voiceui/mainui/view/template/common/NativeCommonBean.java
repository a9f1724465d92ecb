/*
 * Common base for native card beans: it holds source, logo, link and click-action strings and
 * derives view visibility and click handling from them. create records the template name when the
 * entry is created. The visibility methods return View.GONE or View.VISIBLE depending on whether
 * the matching strings or lists are present, and the click methods pass the stored action string
 * to DataBindingAdapter.onClick.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.common;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;
import com.huawei.vassistant.voiceui.mainui.view.template.DataBindingAdapter;

import java.util.List;

/**
 * 卡片信息基类
 *
 */
@Keep
public class NativeCommonBean extends ViewEntry {
    /**
     * CommonParser.fillSourceInfo sets this and the logo name and source name from card JSON.
     */
    private String logoUrl;
    private String logoName;
    private String sourceName;
    private String titleClickAction;
    private String viewMoreClickAction;
    private String appPackage;
    private String cardType;
    private String link;
    /**
     * Paired lists: titleViewMoreVisible shows the title's more button only when both are
     * non-empty and of equal length.
     */
    private List<String> titleMoreClickName;
    private List<String> titleMoreClickAction;

    public NativeCommonBean(int templateId, String templateName) {
        super(templateId, templateName);
    }

    @Override
    public void create() {
        // The report runs on every create call, using the template name given to the constructor.
        CommonOperationReport.reportRecordEvent(getTemplateName());

    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getCardType() {
        return cardType;
    }

    public String getLink() {
        return link;
    }

    public String getLogoName() {
        return logoName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getTitleClickAction() {
        return titleClickAction;
    }

    public String getViewMoreClickAction() {
        return viewMoreClickAction;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setTitleClickAction(String titleClickAction) {
        this.titleClickAction = titleClickAction;
    }

    public void setViewMoreClickAction(String viewMoreClickAction) {
        this.viewMoreClickAction = viewMoreClickAction;
    }

    /**
     * 来源可见状态
     *
     * @return 可见状态
     */
    public int sourceVisible() {
        // A null or empty sourceName hides the source area.
        return TextUtils.isEmpty(sourceName) ? View.GONE : View.VISIBLE;
    }

    /**
     * 标题点击事件
     *
     * @param view 点击按钮
     */
    public void titleClick(View view) {
        DataBindingAdapter.onClick(this.titleClickAction);
    }

    /**
     * 查看更多按钮状态
     *
     * @return 状态
     */
    public int titleViewMoreVisible() {
        boolean clickNameIsEmpty = titleMoreClickName == null || titleMoreClickName.isEmpty();
        boolean clickActionIsEmpty = titleMoreClickAction == null || titleMoreClickAction.isEmpty();
        // For example, two names with one action, or names with a null action list, give
        // View.GONE.
        if (clickNameIsEmpty || clickActionIsEmpty || titleMoreClickName.size() != titleMoreClickAction.size()) {
            return View.GONE;
        } else {
            return View.VISIBLE;
        }
    }

    /**
     * 查看更多按钮点击事件
     *
     * @param view 点击按钮
     */
    public void viewMoreClick(View view) {
        DataBindingAdapter.onClick(this.viewMoreClickAction);
    }

    /**
     * The card type is set as the record type before reporting, so the report is tagged with this
     * bean's cardType; pageName is passed through.
     */
    public void viewMoreClickReport(View view, String pageName) {
        CommonOperationReport.setRecordType(getCardType());
        CommonOperationReport.reportVoiceRecordEvent("2", "2", pageName, "");
    }

    /**
     * 查看更多按钮可见状态
     *
     * @return 可见状态
     */
    public int viewMoreVisible() {
        // The more button shows only when a view-more action string is set, matching what
        // viewMoreClick would send.
        return TextUtils.isEmpty(this.viewMoreClickAction) ? View.GONE : View.VISIBLE;
    }
}

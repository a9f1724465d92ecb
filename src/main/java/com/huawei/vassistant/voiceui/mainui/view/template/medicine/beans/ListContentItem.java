package com.huawei.vassistant.voiceui.mainui.view.template.medicine.beans;

import android.view.View;

import androidx.annotation.Keep;

import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.common.ClickAction;

/**
 * 药品卡片中的一篇文章
 */
@Keep
public class ListContentItem implements ClickAction {
    private String reportType;
    private String title;
    private String content;
    private String author;
    private String image;
    private String link;
    private String appPackage;

    @Override
    public String getAppPackage() {
        return appPackage;
    }

    @Override
    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage() {
        return image;
    }

    @Override
    public void onClick(View view) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        executeAction();
        CommonOperationReport.reportVoiceRecordEvent("2", title, reportType, "");
    }

    @Override
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    @Override
    public void setLink(String link) {
        this.link = link;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setImage(String image) {
        this.image = image;
    }
}

/*
 * Holds a video's title, cover, page URL, play URL, package and deep link, and acts as the
 * ClickAction for the video card. getLink picks which stored link to open, and onClick runs the
 * inherited executeAction before reporting the jump. getAppPackage does not return the stored
 * appPackage; it returns a fixed package name only when that app is installed.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.baidu.bean;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Keep;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.phonebase.report.CommonOperationReport;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.voiceui.mainui.view.template.common.ClickAction;

/**
 * 视频信息类
 *
 */
@Keep
public class VideoInfoItem implements ClickAction {
    private String videoTitle;
    private String coverPicUrl;
    private String pageUrl;
    private String playUrl;
    private String appPackage;
    private String deepLink;

    @Override
    public String getAppPackage() {
        // Returns "" when the app is not installed, so the result depends on the device and not on
        // setAppPackage.
        if (PackageUtil.isAppInstalled2(AppConfig.getAppContext(), "com.baidu.searchbox")) {
            return "com.baidu.searchbox";
        }
        return "";
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public void setCoverPicUrl(String coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    /**
     * Valid when at least one of page URL, stored appPackage or play URL is non-empty; title and
     * cover are not required.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(pageUrl) || !TextUtils.isEmpty(appPackage) || !TextUtils.isEmpty(playUrl);
    }

    @Override
    public void onClick(View v) {
        if (IaUtils.isRapidClick()) {
            return;
        }
        executeAction();
        CommonOperationReport.reportVoiceRecordEvent("2", "2",
            "videoInfos_jump", "");
    }

    @Override
    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    @Override
    public String getLink() {
        // The deep link is used only when both it and the stored appPackage are non-empty;
        // otherwise pageUrl, then playUrl. Example: appPackage "a", empty deepLink and pageUrl "p"
        // return "p".
        if (!TextUtils.isEmpty(appPackage) && !TextUtils.isEmpty(deepLink)) {
            return deepLink;
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            return pageUrl;
        }
        if (!TextUtils.isEmpty(pageUrl)) {
            return pageUrl;
        }
        return playUrl;
    }

    @Override
    public void setLink(String link) {
        // Writes pageUrl, so a later getLink returns this link unless the deep-link case applies.
        pageUrl = link;
    }
}

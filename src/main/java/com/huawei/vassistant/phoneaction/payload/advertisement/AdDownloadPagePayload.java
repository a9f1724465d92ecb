/*
 * Carries an ad jump-to-download request: a DownloadInfo with ad id, ad response and package, plus
 * a link URL string. Either part may be null.
 */
package com.huawei.vassistant.phoneaction.payload.advertisement;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

/**
 * 广告跳转下载应用payload
 *
 */
public class AdDownloadPagePayload extends Payload {
    /**
     * Null until set, so callers must check it before reading adId or appPackage.
     */
    private DownloadInfo downloadInfo;
    private String linkUrl;

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}

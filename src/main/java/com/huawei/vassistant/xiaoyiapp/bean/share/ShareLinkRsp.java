/*
 * Response model for a share-link request: an error code and message, the resulting share URL, a
 * latency figure and a card title. @Keep keeps the names from being shrunk away.
 */
package com.huawei.vassistant.xiaoyiapp.bean.share;

import androidx.annotation.Keep;

@Keep
public class ShareLinkRsp {
    /**
     * 错误码
     */
    private String errorCode;

    /**
     * 错误消息
     */
    private String errorMsg;

    /**
     * 分享链接地址
     */
    private String shareUrl;

    /**
     * 耗时
     */
    private int latency;

    /**
     * 卡片标题
     */
    private String title;

    /**
     * The accessors are named ErrCode, but the backing field is errorCode, and that field name is
     * what any field-based JSON mapping reads.
     */
    public String getErrCode() {
        return errorCode;
    }

    /**
     * 获取错误信息
     * @return 错误信息
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Defaults to 0 when the response omits it.
     */
    public int getLatency() {
        return latency;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setErrCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setLatency(int latency) {
        this.latency = latency;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

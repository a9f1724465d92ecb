/*
 * Describes a file download card. It adds a MIME type, share URL, token, save path, file name,
 * retry count, cached content and several flags to the base card fields. The flags autoDownload,
 * resumable and enabled start as true, retryCount starts at 1 and content starts as null.
 */
package com.huawei.vassistant.xiaoyiapp.bean.file;

/**
 * 文件下载卡片信息。
 * 用于描述文件下载业务所需的详细参数与上下文。
 *
 */
public class DownloadCardInfoBean extends BaseCardInfoBean {
    /** 下载文件的MIME类型 */
    public String mimeType = "";
    /** 文件分享下载链接 */
    public String shareUrl = "";
    /** Token */
    public String token = "";
    /** 保存路径 */
    public String savePath = "";
    /** 文件名 */
    public String fileName = "";
    /** 是否自动下载，默认为true */
    public boolean autoDownload = true;

    /** 失败重试次数，默认为1次 */
    public int retryCount = 1;

    /** 是否支持断点续传，默认为true */
    public boolean resumable = true;

    /** 缓存文件本地内容 */
    public byte[] content = null;

    /** 是否启用下载，默认为true */
    public boolean enabled = true;

    /**
     * @param name 文件名
     * @param path 文件路径
     */
    public DownloadCardInfoBean(String name, String path) {
        // Sets only the base name and path; fileName below is a separate field that stays empty
        // until setFileName is called.
        super(name, path);
    }

    /**
     * Stores the array reference as given, so later changes to the caller's array show through
     * getContent.
     */
    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    /**
     * Does not touch the inherited name field, so the two names can differ.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * No bounds are enforced, so zero or negative counts are stored as given.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Null unless setContent was called.
     */
    public byte[] getContent() {
        return content;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getToken() {
        return token;
    }

    /**
     * resumable has no getter or setter of its own, so only direct field access reads or changes
     * it.
     */
    public boolean isAutoDownload() {
        return autoDownload;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }
}

/*
 * Describes a file upload card. It adds the upload URL, remote path, session id, progress, size,
 * MD5, chunk counts, auth token and finished and cancelled flags to the base card fields.
 * uploadUrl starts as null, while the other strings start empty and the numbers start at 0. No
 * code here ties uploadedChunks to chunkCount or progress to fileSize, so callers must keep them
 * consistent.
 */
package com.huawei.vassistant.xiaoyiapp.bean.file;

/**
 * 文件上传卡片信息。
 * 用于描述文件上传业务所需的详细参数与上下文。
 *
 */
public class UploadCardInfoBean extends BaseCardInfoBean {
    /** 上传地址 */
    public String uploadUrl;

    /** 上传目标路径 */
    public String remotePath = "";

    /** 会话 id */
    public String sessionId = "";

    /** 上传进度（seek） */
    public int progress;

    /** 文件大小（byte） */
    public long fileSize;

    /** 上传完成标志 */
    public boolean finished = false;

    /** 上传取消标志 */
    public boolean cancelled = false;

    /** 完整文件md5 */
    public String md5 = "";

    /** 分块数量 */
    public int chunkCount;

    /** 已上传分块数量 */
    public int uploadedChunks;

    /** 上传鉴权信息 */
    public String authToken = "";

    /**
     * @param name 文件名
     * @param path 文件路径
     * @param remotePath 上传目标路径
     */
    public UploadCardInfoBean(String name, String path, String remotePath) {
        // Base fields come from the superclass; remotePath takes the given value, even null, over
        // its empty default.
        super(name, path);
        this.remotePath = remotePath;
    }

    public void setUploadedChunks(int uploadedChunks) {
        this.uploadedChunks = uploadedChunks;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }
    public void setRemotePath(String remotePath) {
        this.remotePath = remotePath;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Stored as an int with no range check.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /**
     * Null until setUploadUrl is called, unlike the other string fields, which start empty.
     */
    public String getUploadUrl() {
        return uploadUrl;
    }

    public int getUploadedChunks() {
        return uploadedChunks;
    }

    /**
     * A long, so file sizes beyond the int range fit.
     */
    public long getFileSize() {
        return fileSize;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getMd5() {
        return md5;
    }

    public int getChunkCount() {
        return chunkCount;
    }

    public String getRemotePath() {
        return remotePath;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * finished and cancelled are independent flags; nothing stops both from being true.
     */
    public boolean isFinished() {
        return finished;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * Leaves uploadUrl null and remotePath empty, along with the base defaults.
     */
    public UploadCardInfoBean() {}
}

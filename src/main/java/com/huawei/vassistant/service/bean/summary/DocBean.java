/*
 * A mutable holder for one document's identity, location and processing state. The two
 * constructors differ only in how the location is given: one sets realPath and leaves docUri null,
 * the other sets docUri and leaves realPath null. Every other field starts at the Java default
 * (null, false or 0) until its setter is called. Each accessor reads or writes a single field and
 * does no checks, so nothing here keeps related fields in step, such as the upload, analysis and
 * broken flags, or the path and the Uri. toString prints only the ids and the status flags.
 */
package com.huawei.vassistant.service.bean.summary;

import android.net.Uri;

/**
 * 文档信息
 */
public class DocBean {
    private String docId;
    private String cardId;
    private String docType;
    /**
     * Set only by the Uri constructor or setDocUri; an instance built from a path keeps this null.
     */
    private Uri docUri;
    private boolean isUploaded;
    private boolean isAnalyzed;
    private String sourceFileId;
    private boolean isBroken;
    /**
     * Set only by the path constructor or setRealPath; an instance built from a Uri keeps this
     * null.
     */
    private String realPath;
    private String fileName;

    private String existFileId;

    private boolean isHitCache;

    /**
     * Primitive long, so a size that was never set reads as 0, not as missing.
     */
    private long fileSize;

    private String fileUrl;

    private boolean isFromUrl;

    private String fileSha256;

    private String createTime;

    /**
     * 构造函数
     *
     * @param docId    文档id
     * @param docType  文档类别
     * @param realPath 文档路径
     */
    public DocBean(String docId, String docType, String realPath) {
        // Path-based construction; docUri stays null, so code that reads the location has to check
        // which of the two fields is set.
        this.docId = docId;
        this.docType = docType;
        this.realPath = realPath;
    }

    /**
     * Uri-based construction; realPath stays null until setRealPath is called.
     */
    public DocBean(String docId, String docType, Uri docUri) {
        this.docId = docId;
        this.docType = docType;
        this.docUri = docUri;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocType() {
        return docType;
    }

    public Uri getDocUri() {
        return docUri;
    }

    public String getExistFileId() {
        return existFileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSha256() {
        return fileSha256;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getSourceFileId() {
        return sourceFileId;
    }

    public boolean isAnalyzed() {
        return isAnalyzed;
    }

    public boolean isBroken() {
        return isBroken;
    }

    public boolean isFromUrl() {
        return isFromUrl;
    }

    public boolean isHitCache() {
        return isHitCache;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setAnalyzed(boolean analyzed) {
        isAnalyzed = analyzed;
    }

    public void setBroken(boolean broken) {
        isBroken = broken;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setDocUri(Uri docUri) {
        this.docUri = docUri;
    }

    public void setExistFileId(String existFileId) {
        this.existFileId = existFileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSha256(String fileSha256) {
        this.fileSha256 = fileSha256;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFromUrl(boolean fromUrl) {
        isFromUrl = fromUrl;
    }

    public void setHitCache(boolean hitCache) {
        isHitCache = hitCache;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public void setSourceFileId(String sourceFileId) {
        this.sourceFileId = sourceFileId;
    }

    public void setUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    @Override
    public String toString() {
        // Includes docId, cardId, sourceFileId and the isUploaded, isAnalyzed and isBroken flags,
        // but leaves out the path, Uri, file name, URL, hash, size and the other flags; a null
        // docId prints as 'null' inside the quotes.
        return "DocBean{" + "docId='" + docId + '\'' + ", cardId='" + cardId + '\'' + ", isUploaded=" + isUploaded
            + ", isAnalyzed=" + isAnalyzed + ", sourceFileId=" + sourceFileId + ", isBroken=" + isBroken + '}';
    }
}

/*
 * Holds one document's identity, location and upload progress: an id and type plus either a file
 * path or a content Uri, later filled with name, size and SHA-256 digest, and three flags for
 * uploaded, analyzed and broken. DocProcessModelImpl fills the derived fields while validating and
 * sets the flags as its callbacks and timeout arrive.
 */
package com.huawei.vassistant.xiaoyiapp.bean.doc;

import android.net.Uri;

/**
 * uploaded doc entity
 *
 */
public class DocBean {
    public String docId;
    public String fileType;
    public String fileName;
    /**
     * Digest computed from the file contents during validation; null until then.
     */
    public String sha256;
    public long fileSize;
    public String filePath;

    /**
     * Set only after the storage upload reports success; the upload timeout clears it.
     */
    public boolean uploaded;
    public boolean analyzed;

    // track whether the process of doc is broken.
    public boolean broken;

    /**
     * When the security check accepts it, validation resolves this Uri to a path that overwrites
     * filePath.
     */
    public Uri uri;

    public DocBean(String docId, String fileType, String filePath) {
        this.docId = docId;
        this.fileType = fileType;
        this.filePath = filePath;
    }

    public DocBean(String docId, String fileType, Uri uri) {
        this.docId = docId;
        this.fileType = fileType;
        this.uri = uri;
    }

    public String getDocId() {
        return docId;
    }

    public String getFileType() {
        return fileType;
    }

    public Uri getUri() {
        return uri;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSha256() {
        return sha256;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isAnalyzed() {
        return analyzed;
    }

    public boolean isBroken() {
        return broken;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setAnalyzed(boolean analyzed) {
        this.analyzed = analyzed;
    }

    public void setBroken(boolean broken) {
        this.broken = broken;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    @Override
    public String toString() {
        // Leaves out path, name, size and digest, so a logged bean shows only the id and the three
        // flags.
        return "DocBean{" +
                "docId='" + docId + '\'' +
                ", isUploaded=" + uploaded +
                ", isAnalyzed=" + analyzed +
                ", isBroken=" + broken +
                '}';
    }
}

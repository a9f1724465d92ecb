/*
 * Holds the data for a file download card: the file id and URL, the source file id, a status code
 * and a handled flag. Each value is stored and returned as given, with no checks.
 */
package com.huawei.vassistant.voiceui.mainui.view.template.filesummary;

import androidx.annotation.Keep;

/**
 * Keep tells the Android code shrinker not to remove or rename this class.
 */
@Keep
public class FileDownloadCardViewEntry extends BaseFileViewEntry {

    private String fileId;
    private String fileUrl;
    private int statusCode;
    /**
     * Starts false and changes only through setHandled.
     */
    private boolean isHandled = false;
    private String sourceFileId;

    public FileDownloadCardViewEntry(int titleResId, String viewName) {
        super(titleResId, viewName);
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getSourceFileId() {
        return sourceFileId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isHandled() {
        return isHandled;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setHandled(boolean handled) {
        isHandled = handled;
    }

    public void setSourceFileId(String sourceFileId) {
        this.sourceFileId = sourceFileId;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}

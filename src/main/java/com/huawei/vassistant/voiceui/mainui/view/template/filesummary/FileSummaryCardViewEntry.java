package com.huawei.vassistant.voiceui.mainui.view.template.filesummary;

import androidx.annotation.Keep;

/**
 * 文件总结卡片数据
 */
@Keep
public class FileSummaryCardViewEntry extends BaseFileViewEntry {
    private String docId;
    private String fileSha256;
    private String fileUrl;
    private int uploadCode;
    private boolean isFromUrl;
    private boolean isHitCache;
    private boolean canRetry;

    public FileSummaryCardViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getFileSha256() {
        return fileSha256;
    }

    public void setFileSha256(String fileSha256) {
        this.fileSha256 = fileSha256;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public int getUploadCode() {
        return uploadCode;
    }

    public void setUploadCode(int uploadCode) {
        this.uploadCode = uploadCode;
    }

    public boolean isFromUrl() {
        return isFromUrl;
    }

    public void setFromUrl(boolean fromUrl) {
        isFromUrl = fromUrl;
    }

    public void setHitCache(boolean hitCache) {
        isHitCache = hitCache;
    }

    public boolean isCanRetry() {
        return canRetry;
    }

    public void setCanRetry(boolean canRetry) {
        this.canRetry = canRetry;
    }
}

package com.huawei.vassistant.voiceui.mainui.view.template.filesummary;

import androidx.annotation.Keep;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

/**
 * 文件类卡片的公共数据：标题、大小、本地路径和类型
 */
@Keep
public class BaseFileViewEntry extends ViewEntry {
    private String title;
    private long fileSize;
    private String filePath;
    private String fileType;

    public BaseFileViewEntry(int templateId, String templateName) {
        super(templateId, templateName);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}

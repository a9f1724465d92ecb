/*
 * Holds a file's size, title, type and text as a mutable value with plain getters and setters that
 * do no checks; @Keep tells the code shrinker not to remove or rename the class.
 */
package com.huawei.vassistant.platform.ui.common.util.bean;

import androidx.annotation.Keep;

@Keep
public class BitMapContent {
    /**
     * Stays 0, and the three strings stay null, until the matching setter runs.
     */
    private int fileSize;

    private String fileTitle;

    private String fileType;

    private String text;

    public int getFileSize() {
        return fileSize;
    }

    public String getFileTitle() {
        return fileTitle;
    }

    public String getFileType() {
        return fileType;
    }

    public String getText() {
        return text;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileTitle(String fileTitle) {
        this.fileTitle = fileTitle;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setText(String text) {
        this.text = text;
    }
}

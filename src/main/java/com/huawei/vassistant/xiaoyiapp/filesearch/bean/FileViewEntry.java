/*
 * View entry for the file search card. It passes the fixed values 215 and "FileSearchCard" to the
 * ViewEntry constructor and holds separate local and cloud result lists plus a total. equals and
 * hashCode add these three fields to the superclass comparison. The lists compare element by
 * element, so FileBean.equals decides whether two entries match.
 */
package com.huawei.vassistant.xiaoyiapp.filesearch.bean;

import com.huawei.vassistant.platform.ui.interaction.api.template.ViewEntry;

import java.util.List;
import java.util.Objects;

/**
 * 模板图form
 *
 */
public class FileViewEntry extends ViewEntry {
    private List<FileBean> localFiles;
    private List<FileBean> cloudFiles;
    /**
     * Stored exactly as set; it is not derived from the list sizes here.
     */
    private int totalFileSize;

    /**
     * FileViewEntry
     */
    public FileViewEntry() {
        super(215, "FileSearchCard");
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Superclass state must match too, so entries whose ViewEntry fields differ are unequal.
        if (!super.equals(obj)) {
            return false;
        }
        FileViewEntry that = (FileViewEntry) obj;
        return totalFileSize == that.totalFileSize && Objects.equals(localFiles, that.localFiles)
                && Objects.equals(cloudFiles, that.cloudFiles);
    }

    public List<FileBean> getCloudFiles() {
        return cloudFiles;
    }

    public List<FileBean> getLocalFiles() {
        return localFiles;
    }

    public int getTotalFileSize() {
        return totalFileSize;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), totalFileSize, localFiles, cloudFiles);
    }

    public void setCloudFiles(List<FileBean> cloudFiles) {
        this.cloudFiles = cloudFiles;
    }

    public void setLocalFiles(List<FileBean> localFiles) {
        this.localFiles = localFiles;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }
}

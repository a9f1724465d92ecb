/*
 * Carries one file search result and derives display values from it. File type, fallback MIME type
 * and icon all come from the extension of filePath through MimeTypeUtil. isSupportAnalysis
 * combines that with DocParseUtil to report whether the content can be parsed. equals and hashCode
 * cover only path, source, size, modification time, content and selection state.
 */
package com.huawei.vassistant.xiaoyiapp.filesearch.bean;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.platform.ui.common.util.StringUtils;
import com.huawei.vassistant.xiaoyiapp.R;
import com.huawei.vassistant.xiaoyiapp.filesearch.MimeTypeUtil;
import com.huawei.vassistant.xiaoyiapp.summary.util.DocParseUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

/**
 * file search result info
 *
 */
@Keep
public class FileBean {
    private String filePath;
    private String fileName;
    private String source;
    private long fileSize;

    // 该文件最后操作时间，或者最后修改时间
    private long modifyTime;
    private String fileContent;
    private String mimeType;

    // 该文件关联的独立标识
    private String uniqueIdentifier;

    private int beanType;

    // 该文件是否被选中,不参与序列化
    private transient boolean selected;

    /**
     * fileName, mimeType, uniqueIdentifier and beanType are ignored, so results differing only in
     * those are equal. selected takes part, so toggling it changes both equality and hash; avoid
     * toggling a bean while it is held in a hash-based collection.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        FileBean fileBean = (FileBean) obj;
        // Long.valueOf(...).equals here compares the same values as ==.
        return fileSize == fileBean.fileSize && selected == fileBean.selected && Objects.equals(filePath, fileBean.filePath)
                && Objects.equals(source, fileBean.source)
                && Long.valueOf(modifyTime).equals(Long.valueOf(fileBean.modifyTime))
                && Objects.equals(fileContent, fileBean.fileContent);
    }

    public int getBeanType() {
        return beanType;
    }

    public String getDisPlayFileSize() {
        return StringUtils.formatFileSize(fileSize);
    }
    public String getDisPlayModifyTime() {
        // Reads modifyTime as milliseconds since the epoch and formats it as a date in the
        // device's default time zone; a new formatter is built on each call.
        return new SimpleDateFormat("yyyy-MM-dd",  Locale.ROOT).format(new Date(modifyTime));
    }

    /**
     * get drawableRes
     *
     * @return drawableRes
     */
    @DrawableRes
    public int getDrawableRes() {
        // The codes come from MimeTypeUtil's table; the -1 returned for missing or unknown
        // extensions falls to the default icon.
        switch (getFileType()) {
            case 1:
                return R.drawable.ic_file_word;
            case 0:
                return R.drawable.ic_file_ppt;
            case 2:
                return R.drawable.ic_file_excel;
            case 3:
                return R.drawable.ic_file_pdf;
            case 4:
                return R.drawable.ic_file_txt;
            default:
                return R.drawable.ic_file_unknown;
        }
    }

    public String getFileContent() {
        return fileContent;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getFileType() {
        return MimeTypeUtil.getTypeInfo(filePath).second;
    }

    public String getMimeType() {
        if (!TextUtils.isEmpty(mimeType)) {
            return mimeType;
        }
        return MimeTypeUtil.getTypeInfo(filePath).first;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getSource() {
        if (TextUtils.isEmpty(source)) {
            // An empty source falls back to a localized default string read through the
            // application context from AppConfig.
            return AppConfig.getAppContext().getString(R.string.file_source_default);
        }
        return source;
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    @Override
    public int hashCode() {
        return Objects.hash(filePath, source, fileSize, modifyTime, fileContent, selected);
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * 0: 支持解析
     * 1: 超过限制
     * 2: 不支持
     *
     * @return 0: 支持解析，1: 超过限制，2:不支持
     */
    public int isSupportAnalysis() {
        // Checks run in order and the first failure decides. A missing extension or an unsupported
        // MIME type gives 2 before size is checked, so an oversized unsupported file reports 2,
        // not 1.
        if (TextUtils.isEmpty(MimeTypeUtil.getFileExtension(this.filePath))) {
            return 2;
        }
        // Uses getMimeType, so an explicitly set MIME type can make a file supported even when its
        // extension is not in the table.
        String mimeType = getMimeType();
        if (!DocParseUtil.isSupportedType(mimeType)) {
            return 2;
        }
        long fileSize = getFileSize();
        if (DocParseUtil.isFileOverSize(fileSize, mimeType)) {
            return 1;
        }
        return 0;
    }

    public void setBeanType(int beanType) {
        this.beanType = beanType;
    }

    public void setFileContent(String fileContent) {
        this.fileContent = fileContent;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    @Override
    public String toString() {
        return "FileBean{" + "filePath='" + filePath + '\'' + ", fileName='" + fileName + '\'' + ", source='"
                + source + '\'' + ", fileSize=" + fileSize + ", modifyTime=" + modifyTime + ", fileContent='"
                + fileContent + '\'' + ", mimeType='" + mimeType + '\'' + ", uniqueIdentifier='" + uniqueIdentifier
                + '\'' + ", beanType=" + beanType + ", selected=" + selected + '}';
    }
}

package com.huawei.vassistant.phoneaction.payload.summary;

/**
 * 文件信息
 */
public class FileInfoResult {
    private String fileId;
    private String fileName;

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }
}

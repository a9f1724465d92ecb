// Stand-in for the maker's HMS upload kit class com.huawei.hms.framework.network.upload.FileBean:
// which part of which local file to upload.
package com.huawei.hms.framework.network.upload;

public class FileBean {
    private long starPosition;
    private long uploadLength;
    private String filePath;

    public long getStarPosition() {
        return starPosition;
    }

    public void setStarPosition(long starPosition) {
        this.starPosition = starPosition;
    }

    public long getUploadLength() {
        return uploadLength;
    }

    public void setUploadLength(long uploadLength) {
        this.uploadLength = uploadLength;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}

package com.huawei.vassistant.platform.ui.feedback.feedbackinfo;

/**
 * 描述：日志输实体类
 *
 */
public class FeedBackLogEntity {
    /**
     * Size and checksum both describe the same log zip package, so set them from the same file.
     */
    private long logSize;
    private String sha256;

    /**
     * 获取日志zip包的大小
     * @return 日志大小
     */
    public long getLogSize() {
        return logSize;
    }

    /**
     * 获取日志zip包的检验码
     * @return 返回检验码
     */
    public String getSha256() {
        return sha256;
    }

    /**
     * 赋值日志大小
     * @param size 日志大小
     */
    public void setLogSize(long size) {
        logSize = size;
    }

    /**
     * 赋值校验码
     * @param valueSha256 校验码
     */
    public void setSha256(String valueSha256) {
        sha256 = valueSha256;
    }

}

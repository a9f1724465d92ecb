/*
 * Carries start indexes and batch sizes for local and cloud results as plain mutable ints, each 0
 * until set. It also offers a static lookup from a keyword to a file source key through
 * AssetsUtils.
 */
package com.huawei.filesdk;

import com.huawei.filesdk.utils.AssetsUtils;

/**
 * 输出参数配置
 */
public class OutputParameter {
    private int localStartIndex;

    private int cloudStartIndex;

    private int localBatch;

    private int cloudBatch;

    public int getLocalStartIndex() {
        return localStartIndex;
    }

    public int getCloudStartIndex() {
        return cloudStartIndex;
    }

    public int getLocalBatch() {
        return localBatch;
    }

    public int getCloudBatch() {
        return cloudBatch;
    }

    public void setLocalStartIndex(int jLocalStartIndex) {
        localStartIndex = jLocalStartIndex;
    }

    public void setCloudStartIndex(int jCloudStartIndex) {
        cloudStartIndex = jCloudStartIndex;
    }

    public void setLocalBatch(int jLocalBatch) {
        localBatch = jLocalBatch;
    }

    public void setCloudBatch(int jCloudBatch) {
        cloudBatch = jCloudBatch;
    }

    /**
     * 获取文件来源对应的键
     *
     * @param keyword keyword
     * @return string
     */
    public static String getFileSource(String keyword) {
        // Static, so it needs no OutputParameter instance, and the key comes entirely from
        // AssetsUtils.
        return AssetsUtils.getSourceKey(keyword);
    }
}

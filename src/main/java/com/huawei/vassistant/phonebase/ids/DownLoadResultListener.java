package com.huawei.vassistant.phonebase.ids;

/**
 * Reports only whether a resource download succeeded or failed.
 */
interface DownLoadResultListener {
    /**
     * 下载结果
     *
     * @param result true表示下载成功，false表示下载失败。
     */
    void notifyResult(boolean result);
}

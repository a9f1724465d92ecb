package com.huawei.vassistant.contentsensor.ids;

/**
 * Interface for processing download results
 *
 */
interface DownLoadResultListener {
    /**
     * Result notification.
     *
     * @param isSuccess Is the download successful
     */
    void notifyResult(boolean isSuccess);
}

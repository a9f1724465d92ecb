package com.huawei.vassistant.wakeup.uploader;

/**
 * 上传监听
 */
interface UploadExMsgListener {
    /**
     * 上传完成的回调
     */
    void onDone();
}

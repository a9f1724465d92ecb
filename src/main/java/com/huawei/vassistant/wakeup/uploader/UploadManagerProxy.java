package com.huawei.vassistant.wakeup.uploader;

import android.content.Context;

/**
 * UploadManagerProxy
 */
public class UploadManagerProxy {
    /**
     * disable
     *
     * @param context context
     */
    public void disable(Context context) {
        // The proxy keeps no state. Each call fetches the UploadManager singleton again and
        // forwards its arguments unchanged.
        UploadManager.getInstance().disable(context);
    }

    /**
     * 重新启用uploader
     *
     * @param context Application context.
     */
    public void enable(Context context) {
        UploadManager.getInstance().enable(context);
    }

    /**
     * onUploadResult
     *
     * @param result 上传结果
     */
    public void onUploadResult(int result) {
        UploadManager.getInstance().onUploadResult(result);
    }

    /**
     * 开始上传
     *
     * @param context context
     */
    public void startUploadPcm(Context context) {
        UploadManager.getInstance().startUploadPcm(context);
    }
}

/*
 * Receives result Bundles from the remote settings service over binder and forwards each one to
 * the owning connection's handler as a MSG_HANDLE_RESULT message, so results are processed on that
 * handler's thread.
 */
package com.huawei.vassistant.commonservice.api.common;

import android.os.Bundle;
import android.os.Handler;

import com.huawei.hivoice.ISettingsServiceCallback;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 服务回调类
 *
 */
class HiVoiceServiceCallback extends ISettingsServiceCallback.Stub {
    private static final String TAG = HiVoiceServiceCallback.class.getSimpleName();

    private Handler handler;

    public HiVoiceServiceCallback(Handler handler) {
        VaLog.i(TAG, "init");
        this.handler = handler;
    }

    /**
     * 释放Handler引用
     */
    public void destroy() {
        VaLog.i(TAG, "destroy");
        handler = null;
    }

    @Override
    public void onResult(Bundle err) {
        // Once destroy has nulled the handler, late binder results are dropped.
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(HiVoiceServiceConnection.MSG_HANDLE_RESULT, err));
        }
    }
}

/*
 * Wraps a GalleryConnection so callers receive gallery results through a GalleryChangedListener.
 * The constructor creates the connection and hands it the listener's onResult as its callback.
 * registerCallback, sendIntent and release then act on that single connection, and each does
 * nothing when the field is null.
 */
package com.huawei.vassistant.phoneaction.gallery;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.common.HiVoiceServiceConnection;
import com.huawei.vassistant.phonebase.report.DelayReporter;

/**
 * Gallery回调管理
 *
 */
public class GalleryConnectionManager {
    /**
     * 回调接口
     */
    public interface GalleryChangedListener {
        /**
         * 处理回调
         *
         * @param bundle 业务数据
         */
        void onResult(Bundle bundle);
    }

    public HiVoiceServiceConnection serviceConnection = null;

    /**
     * 初始化回调连接
     *
     * @param listener 监听
     */
    public GalleryConnectionManager(GalleryChangedListener listener, String actionName) {
        VaLog.info("GalleryConnectionManager", "init");
        serviceConnection = new GalleryConnection(actionName);
        // Forming the method reference evaluates the listener at once, so a null listener throws a
        // NullPointerException here.
        serviceConnection.init(listener::onResult);
    }

    /**
     * 释放回调连接
     */
    public void release() {
        VaLog.info("GalleryConnectionManager", "destroy");
        // The callback is unregistered before the connection is destroyed. The field is not
        // cleared afterwards.
        if (serviceConnection != null) {
            serviceConnection.unRegisterRemoteCallback();
            serviceConnection.destroy();
        }
    }

    /**
     * 注册回调的连接
     */
    public void registerCallback() {
        if (serviceConnection != null) {
            serviceConnection.registerRemoteCallback();
        }
    }

    /**
     * send intent to Gallery
     */
    public void sendIntent(Intent intent) {
        VaLog.d("GalleryConnectionManager", "send intent to Gallery");
        if (serviceConnection != null) {
            serviceConnection.handleRemoteEvent(intent);
            // The operation delay report starts only after the intent has been passed to the
            // connection, and only when a connection exists.
            DelayReporter.getInstance().reportStart(DelayReporter.DelayState.OPERATION_APP);
        }
    }
}

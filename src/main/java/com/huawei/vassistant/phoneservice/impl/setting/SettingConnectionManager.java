/*
 * Wraps one SettingConnection created for a given mode and passes each result Bundle it produces
 * to a SettingsChangedListener. It also forwards remote events and callback registration to that
 * connection, and destroy unregisters the callback, tears the connection down and resets the mode.
 */
package com.huawei.vassistant.phoneservice.impl.setting;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.common.HiVoiceServiceConnection;

/**
 * 设置连接管理类
 * 使用设置连接服务 处理连接的初始化、注册，处理远程事件
 */
public class SettingConnectionManager {
    public static final String logTag = "SettingConnectionManager";
    public HiVoiceServiceConnection serviceConnection;
    /**
     * -1 means no connection is live. The constructor stores the requested mode and destroy
     * restores -1, so callers can compare getMode with the mode they need and rebuild on a
     * mismatch.
     */
    public int mode = -1;

    public SettingConnectionManager(SettingsChangedListener listener, int mode) {
        VaLog.debug(logTag, "init");
        SettingConnection settingConnection = new SettingConnection(mode);
        serviceConnection = settingConnection;
        // The connection is initialised with the listener before the mode field is assigned.
        settingConnection.init(result -> listener.onResult(result));
        this.mode = mode;
    }

    public void destroy() {
        VaLog.debug(logTag, "destroy");
        HiVoiceServiceConnection hiVoiceServiceConnection = serviceConnection;
        if (hiVoiceServiceConnection != null) {
            // The remote callback is unregistered first, then the connection is destroyed.
            hiVoiceServiceConnection.unRegisterRemoteCallback();
            serviceConnection.destroy();
        }
        mode = -1;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 处理并将远程事件传递给设置应用
     *
     * @param intent 远程事件的意图
     */
    public void handleRemoteEvent(Intent intent) {
        if (serviceConnection != null) {
            VaLog.debug(logTag, "handleRemoteEvent");
            serviceConnection.handleRemoteEvent(intent);
        }
    }

    public void registerRemoteCallback() {
        if (serviceConnection != null) {
            VaLog.debug(logTag, "registerRemoteCallback");
            serviceConnection.registerRemoteCallback();
        }
    }

    public interface SettingsChangedListener {
        /**
         * 回调设置连接监听器参数方法
         *
         * @param remoteResult 远程结果
         */
        void onResult(Bundle remoteResult);
    }
}

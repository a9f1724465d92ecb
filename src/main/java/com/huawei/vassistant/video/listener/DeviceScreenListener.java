/*
 * Watches for the device unlock broadcast and forwards it to a Handler supplied by the caller, as
 * an empty message. register stores the Handler and registers the inner receiver on the
 * application context for the user-present action only. The receiver then sends SCREEN_OFF_TIME to
 * whatever Handler the outer instance holds at that moment. unregister detaches the receiver and
 * clears both fields, so a later register builds a fresh receiver.
 */
package com.huawei.vassistant.video.listener;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

public class DeviceScreenListener {

    /**
     * 自定义广播接收器
     *
     */
    public class ScreenBroadcastReceiver extends SafeBroadcastReceiver {

        /**
         * 广播的逻辑处理
         *
         * @param context context
         * @param intent 意图
         */
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            // A null intent is logged and dropped, so getAction is never called on it.
            if (intent == null) {
                VaLog.i(TAG, "onReceiveMsg, intent is null");
                return;
            }
            if (ACTION_USER_PRESENT.equals(intent.getAction())) {
                VaLog.d(TAG, "screen unlock");
                // The handler is read from the outer instance at delivery time. Before register
                // sets it, or after unregister clears it, the unlock is ignored.
                if (handler == null) {
                    return;
                }
                handler.sendEmptyMessage(SCREEN_OFF_TIME);
            }
        }
    }

    private static final String TAG = "DeviceScreenListener";

    private static final String ACTION_USER_PRESENT = "android.intent.action.USER_PRESENT";

    private static final int SCREEN_OFF_TIME = 6;
    /**
     * Created eagerly so the first register can use it. unregister sets it to null, and register
     * then creates a new one.
     */
    public ScreenBroadcastReceiver screenReceiver = new ScreenBroadcastReceiver();

    public Handler handler;

    /**
     * 注册广播
     *
     * @param myHandler 处理handler
     */
    public void register(Handler myHandler) {
        VaLog.d(TAG, "registerReceiver screenBroadcastReceiver");
        // Any earlier handler is replaced, so only the most recent caller of register is notified.
        handler = myHandler;
        if (screenReceiver == null) {
            screenReceiver = new ScreenBroadcastReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USER_PRESENT);
        // unregister uses this same application context, which Android needs to find the
        // registration.
        AppConfig.getAppContext().registerReceiver(screenReceiver, filter);
    }

    /**
     * 取消广播
     */
    public void unregister() {
        if (screenReceiver == null) {
            return;
        }
        try {
            AppConfig.getAppContext().unregisterReceiver(screenReceiver);
            screenReceiver = null;
            handler = null;
        } catch (IllegalArgumentException ignore) {
            VaLog.d(TAG, "unregisterReceiver screenBroadcastReceiver Exception");
        }
    }
}

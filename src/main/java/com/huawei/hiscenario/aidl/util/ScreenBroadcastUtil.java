package com.huawei.hiscenario.aidl.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;

public class ScreenBroadcastUtil {
    private static ScreenBroadcastReceiver screenBroadcastReceiver = null;
    private static ScreenLockCallback callback = null;

    /**
     * <pre>
     * 注册解锁广播，接收到USER_PRESENT时调用ScreenLockCallback#unlock()
     * 回调和接收器只在首次调用时设置
     * </pre>
     *
     * @param context           应用的activity，必选
     * @param screenLockCallback 用户提供的回调
     */
    public static synchronized void registerBroadcast(
            Context context, ScreenLockCallback screenLockCallback) {
        // The callback is kept from the first call that passes a non-null one, and later callbacks
        // are ignored. The receiver is registered once, on the application context of the first caller;
        // synchronized stops two concurrent first calls from registering two receivers.
        if (null == callback) {
            callback = screenLockCallback;
        }
        if (null == screenBroadcastReceiver) {
            FastLogger.iTag("Hiscenario_Backend", "Register Screen broadcast");
            screenBroadcastReceiver = new ScreenBroadcastReceiver();
            IntentFilter filters = new IntentFilter();
            filters.addAction(Intent.ACTION_USER_PRESENT);
            context.getApplicationContext().registerReceiver(screenBroadcastReceiver, filters);
        }
    }

    /**
     * 锁屏解锁广播接收器，在解开锁屏时调用{@link ScreenLockCallback#unlock()}
     */
    public static class ScreenBroadcastReceiver extends SafeBroadcastReceiver {
        /**
         * Private, so the only instance is the one registerBroadcast creates.
         */
        private ScreenBroadcastReceiver() {}

        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            String action = new SafeIntent(intent).getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                FastLogger.iTag("Hiscenario_Backend", "ACTION_USER_PRESENT");
                // Unlocks that arrive before any callback is set are ignored.
                if (null != callback) {
                    callback.unlock();
                }
            }
        }
    }

    /**
     * 锁屏解锁监听接口
     */
    public interface ScreenLockCallback {
        /**
         * 解开锁屏监听的方法
         */
        void unlock();
    }
}

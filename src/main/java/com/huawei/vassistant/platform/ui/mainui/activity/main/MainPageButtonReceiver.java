/*
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS only while the main page is resumed, and logs whether
 * the reason was the home key. Registration runs on a background pool, while the registered flag,
 * guarded by this object's monitor, is updated at once. Register and unregister calls stay
 * consistent however that pool task is timed.
 */
package com.huawei.vassistant.platform.ui.mainui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 主页面广播, 接收home键事件
 *
 */
public class MainPageButtonReceiver extends SafeBroadcastReceiver {
    private static final String TAG = "MainPageButtonReceiver";
    private static final String INJECT_EVENTS = "android.permission.INJECT_EVENTS";
    /**
     * True from the moment registration is scheduled, not from when the system call runs; it is
     * read and written only while holding this object's monitor.
     */
    public boolean registered = false;

    public final void registerWithFilter(Context context, IntentFilter buttonFilter) {
        // Only senders holding INJECT_EVENTS can deliver to this receiver; a null scheduler
        // handler makes onReceive run on the main thread.
        context.registerReceiver(this, buttonFilter, INJECT_EVENTS, null);
    }

    public synchronized void registerButtonReceiver(Context context) {
        if (context == null) {
            VaLog.i(TAG, "registerButtonReceiver context null");
            return;
        }
        if (registered) {
            VaLog.i(TAG, "registerButtonReceiver have registered");
            return;
        }
        IntentFilter buttonFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // The task takes the same lock and checks the flag again, so if unregisterButtonReceiver
        // ran before the task, the stale registration is skipped.
        Runnable executor = () -> {
            synchronized (this) {
                if (registered) {
                    registerWithFilter(context, buttonFilter);
                }
            }
        };
        AppExecutors.multiPool.execute(executor,"MainPageButtonReceiver_registerReceiver");
        // Set while the lock is still held, so the pool task cannot see the flag until this method
        // returns.
        registered = true;
    }

    public synchronized void unregisterButtonReceiver(Context context) {
        if (context == null) {
            VaLog.i(TAG, "unRegisterButtonReceiver context null");
            return;
        }
        if (!registered) {
            VaLog.i(TAG, "unRegisterButtonReceiver not registered");
            return;
        }
        try {
            // If the background registration has not run yet, this throws
            // IllegalArgumentException, which is logged; the flag is still cleared so the pending
            // task will not register afterwards.
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException ex) {
            VaLog.error(TAG, "unregisterReceiver Exception");
        }
        registered = false;
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        if (intent == null) {
            VaLog.i(TAG, "null intent");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = SecureIntentUtil.getStringExtra(intent, "reason");
            // Only logs: "homekey" produces a fixed message and any other reason is logged with
            // its value, and nothing else is done in either case.
            if ("homekey".equals(reason)) {
                VaLog.log(TAG, "home button is clicked");
            } else {
                VaLog.log(TAG, "no need to deal with reason: {}", reason);
            }
        }
    }
}

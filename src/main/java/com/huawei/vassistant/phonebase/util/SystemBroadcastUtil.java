/*
 * Registers one receiver for user-present, screen-off and close-system-dialogs broadcasts. The
 * close-system-dialogs filter is registered on a thread of AppExecutors.multiPool through
 * registerReceiverWithPermission, so it may complete after registerUserReceivers returns. The
 * other two filters are registered directly on the calling thread.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Broadcast Helper
 *
 */

public class SystemBroadcastUtil {
    private static final String TAG = "SystemBroadcastUtil";

    /**
     * Broadcasts reach the receiver only from senders holding INJECT_EVENTS. The null scheduler
     * means the receiver runs on the main thread. A null context is ignored.
     */
    public static void registerReceiverWithPermission(Context context,
        BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (context == null) {
            return;
        }
        context.registerReceiver(receiver, intentFilter, "android.permission.INJECT_EVENTS", null);
    }

    /**
     * 注册监听用户事件的广播接收器
     *
     * @param context 上下文
     * @param receiver 广播接收器
     */
    public static void registerUserReceivers(Context context, BroadcastReceiver receiver) {
        VaLog.debug(TAG, "registerReceiver");
        if (context == null) {
            return;
        }
        if (receiver == null) {
            return;
        }
        // An IllegalArgumentException from either direct registration is logged, and any
        // registration made before it stays in place. The pooled registration runs outside this
        // try block.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(receiver, intentFilter);
            IntentFilter closeOp = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            IntentFilter screenoff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            AppExecutors.multiPool.execute(() -> registerReceiverWithPermission(context, receiver,
                closeOp), "SystemBroadcastUtil_registerReceiver");
            context.registerReceiver(receiver, screenoff);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "registerUserOperateReceiver error");
        }
    }
}

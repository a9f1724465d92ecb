/*
 * Listens for screen-off, system-dialog-close and a device-shutdown broadcast, and records an exit
 * type in CommonOperationReport for each. registerReceivers and unregisterReceivers are
 * synchronized on the class and guarded by the registered flag, so repeated calls do nothing. The
 * screen-off and shutdown filters are registered on the calling thread. The system-dialog filter
 * is registered later from the multi-thread pool, and the generation counter lets that deferred
 * task see an unregister that happened in between.
 */
package com.huawei.vassistant.phonebase.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

/**
 * 按键广播监听上报
 *
 */
public class ButtonReceiverReport {
    /**
     * True between a completed registerReceivers and the next unregisterReceivers.
     */
    private static boolean registered = false;

    /**
     * Advanced on every unregister so a pooled registration issued earlier does not run late.
     */
    private static int generation = 0;

    /**
     * registerReceivers
     */
    public static synchronized void registerReceivers() {
        if (registered) {
            return;
        }
        IntentFilter intentCloseSystemDialogs = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        IntentFilter intentScreenOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        IntentFilter intentShutdown = new IntentFilter("com.huawei.vassistant.action.DEVICE_SHUTDOWN_SIGNAL");
        // Captured so the pooled task can compare it with the current generation when it runs; any
        // unregister in the meantime increments generation, and the task then does nothing.
        final int currentGeneration = generation;
        AppExecutors.multiPool.execute(() -> {
            // The task locks the same class monitor as this synchronized method, so its check
            // cannot run until registerReceivers has returned and set registered to true.
            synchronized (ButtonReceiverReport.class) {
                if (registered && generation == currentGeneration) {
                    registerReceiverWithFilter(intentCloseSystemDialogs);
                }
            }
        }, "ButtonReceiverReport_registerReceiver");
        AppConfig.getAppContext().registerReceiver(receiver, intentScreenOff);
        // The shutdown broadcast is only accepted from senders holding the given permission; the
        // dialog filter likewise requires INJECT_EVENTS.
        AppConfig.getAppContext().registerReceiver(receiver, intentShutdown,
            "com.huawei.vassistant.permission.SHUTDOWN_SIGNAL_SEND", null);
        registered = true;
    }

    private static void registerReceiverWithFilter(IntentFilter filter) {
        AppConfig.getAppContext().registerReceiver(receiver, filter, "android.permission.INJECT_EVENTS",
                null);
    }

    /**
     * unregisterReceivers
     */
    public static synchronized void unregisterReceivers() {
        if (!registered) {
            return;
        }
        // One unregister call removes the receiver for every filter it was registered with; an
        // IllegalArgumentException, which is thrown when the receiver is not registered, is logged
        // and the state is still reset.
        try {
            AppConfig.getAppContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            VaLog.warn("ButtonReceiverReport", "unregisterReceiver ButtonReceiver Exception");
        }
        registered = false;
        generation++;
    }

    private static BroadcastReceiver receiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                VaLog.warn("ButtonReceiverReport", "onReceive action is null");
                return;
            }
            String intentAction = intent.getAction();
            VaLog.info("ButtonReceiverReport", "intentAction ={}", intentAction);
            if (TextUtils.isEmpty(intentAction)) {
                return;
            }
            // 判断接收广播的类型
            if (TextUtils.equals(intentAction, Intent.ACTION_SCREEN_OFF)) {
                // 监听到电源键广播
                VaLog.info("ButtonReceiverReport",
                        "power button is clicked, will send app exiting message to assistant commander");
                // Screen off sets exit type 13 without reporting, home and recent apps set 14, and
                // shutdown sets 15.
                CommonOperationReport.setExitType("13");
            } else if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = SecureIntentUtil.safeGetStringExtraOrNull(intent, "reason");
                // Any other reason on a close-dialog broadcast leaves the exit type unchanged.
                if ("homekey".equals(reason)) {
                    // 监听到主页键广播
                    VaLog.info("ButtonReceiverReport",
                            "home button is clicked, will send app exiting message to assistant commander");
                    CommonOperationReport.setExitType("14");
                } else if ("recentapps".equals(reason)) {
                    // 监听到多任务键广播
                    VaLog.info("ButtonReceiverReport",
                            "MultiTasks button is clicked, will send app exiting message to assistant commander");
                    CommonOperationReport.setExitType("14");
                } else {
                    VaLog.info("ButtonReceiverReport", "no need to deal with reason: {}", reason);
                }
            } else if (TextUtils.equals(intentAction, "com.huawei.vassistant.action.DEVICE_SHUTDOWN_SIGNAL")) {
                VaLog.info("ButtonReceiverReport",
                        "shutdown button is clicked, will send app exiting message to assistant commander");
                CommonOperationReport.setExitType("15");
                // Only the shutdown branch calls reportExitEvent; the other branches only set the
                // type.
                CommonOperationReport.reportExitEvent();
            } else {
                VaLog.info("ButtonReceiverReport", "no need to receive");
            }
        }
    };
}

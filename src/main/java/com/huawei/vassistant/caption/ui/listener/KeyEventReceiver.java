/*
 * Turns system broadcasts into three callbacks: screen off, home key and recent apps. A
 * close-system-dialogs broadcast is told apart by its reason extra. Subclasses decide what each
 * event does. Intents with other actions or reasons are only logged.
 */
package com.huawei.vassistant.caption.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Home键和Recent键的监听
 *
 */
public abstract class KeyEventReceiver extends SafeBroadcastReceiver {
    private static final String TAG = "KeyEventReceiver";
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";


    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        // A null intent or an empty action is dropped before any callback runs.
        if (intent == null) {
            VaLog.warn(TAG, "onReceive intent is null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
            // 点击电源键
            onScreenOff();
            VaLog.debug(TAG, "power button is clicked");
        } else if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // 点击Home键和Recent键
            String reason = SecureIntentUtil.safeGetStringExtraOrNull(intent, SYSTEM_DIALOG_REASON_KEY);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                // Home键
                VaLog.debug(TAG, "home button is clicked");
                onClickHomeButton();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                // Recent键
                VaLog.debug(TAG, "MultiTasks button is clicked");
                onClickMultiTaskButton();
            } else {
                VaLog.debug(TAG, "no need to deal with reason: {}", reason);
            }
        } else {
            VaLog.debug(TAG, "no need to receive");
        }
    }

    public abstract void onClickHomeButton();

    public abstract void onClickMultiTaskButton();

    public abstract void onScreenOff();
}

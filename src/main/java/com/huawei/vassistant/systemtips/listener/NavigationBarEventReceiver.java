/*
 * Listens for screen-off broadcasts and for system-dialog-close broadcasts whose reason is the
 * home key or recent apps. For any of these events it asks the tip view passed at construction to
 * stop its voice service and records a tip motion report. Every accepted event goes through
 * handleRemoveSoftInput. Any other action or reason is only logged.
 */
package com.huawei.vassistant.systemtips.listener;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.report.TipsReportUtils;
import com.huawei.vassistant.systemtips.view.TipViewImpl;

/**
 * 广播接收器，停止语音服务
 *
 */
public class NavigationBarEventReceiver extends SafeBroadcastReceiver {
    private static final String TAG = "NavigationBarEventReceiver";
    /**
     * May be null, in which case handleRemoveSoftInput does nothing beyond logging.
     */
    public final TipViewImpl tipView;

    public NavigationBarEventReceiver(TipViewImpl tipView) {
        this.tipView = tipView;
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        if (intent == null) {
            VaLog.error(TAG, "onReceive action is null");
            return;
        }
        String action = intent.getAction();
        // An intent without an action is dropped silently, while a null intent is logged as an
        // error first.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
            VaLog.info(TAG, "power button is clicked");
            handleRemoveSoftInput();
        } else if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // The reason extra tells the home key apart from recent apps; any other value,
            // including a missing extra, reaches the final branch and is only logged.
            String reason = SecureIntentUtil.safeGetStringExtraOrNull(intent, "reason");
            if ("homekey".equals(reason)) {
                VaLog.info(TAG, "home button is clicked");
                handleRemoveSoftInput();
            } else if ("recentapps".equals(reason)) {
                VaLog.info(TAG, "MultiTasks button is clicked");
                handleRemoveSoftInput();
            } else {
                VaLog.info(TAG, "no need to deal with reason: {}", reason);
            }
        } else {
            VaLog.info(TAG, "no need to receive");
        }
    }

    public final void handleRemoveSoftInput() {
        VaLog.d(TAG, "handleRemoveSoftInput");
        if (tipView != null) {
            tipView.stopVoiceService();
            // The motion report is sent only when a view exists, so reports line up with actual
            // stop requests.
            TipsReportUtils.setTipsMotion("5");
        }
    }
}

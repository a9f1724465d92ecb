/*
 * Broadcast receiver that dismisses the floating window it was given when the screen turns off, or
 * when a close-system-dialogs broadcast carries a reason of home key or recent apps. The reason
 * extra is read through getSecureIntentString, which turns any failure into null. Other actions,
 * including the user-present broadcast that FloatingWindow also registers it for, are only logged.
 */
package com.huawei.rnsdk.reactpackage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.rnsdk.util.Logger;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;

/**
 * FloatReceiver
 */
public class FloatReceiver extends SafeBroadcastReceiver {
    /**
     * Per-instance log tag passed to every Logger call in this receiver.
     */
    private final String TAG = "FloatReceiver";

    /**
     * Set once by the constructor; may be null, which handleFloatWindowExit tolerates by doing
     * nothing.
     */
    private FloatingWindow mFloatingWindow;

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";

    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

    public FloatReceiver(FloatingWindow floatingWindow) {
        mFloatingWindow = floatingWindow;
    }

    /**
     * handle sdk ui exiting
     */
    private void handleFloatWindowExit() {
        Logger.i(TAG, "handleUiExit, remove float window");
        // With a null window the exit is logged but no dismissal happens.
        if(mFloatingWindow != null){
            mFloatingWindow.dismissFloatingWindow();
        }
    }

    /**
     * getSecureIntentString
     *
     * @param safeIntent Intent
     * @param key        String
     * @return String
     */
    public String getSecureIntentString(Intent safeIntent, String key) {
        // Any Throwable raised while reading the extra is logged and turned into null, so callers
        // cannot tell a failed read from a missing key.
        try {
            if (safeIntent != null) {
                return safeIntent.getStringExtra(key);
            }
        } catch (Throwable t) {
            Logger.e(TAG, "getStringExtra is error");
        }
        return null;
    }

    /**
     * onReceive
     *
     * @param context context
     * @param intent  received intent
     */
    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        if (intent == null) {
            Logger.e(TAG, "onReceive action is null");
            return;
        }

        String intentAction = intent.getAction();
        Logger.i(TAG, "intentAction = {}", intentAction);
        // Covers both a null and an empty action; nothing is logged beyond the action itself.
        if (TextUtils.isEmpty(intentAction)) {
            return;
        }

        if (TextUtils.equals(intentAction, Intent.ACTION_SCREEN_OFF)) {
            Logger.i(TAG, "power button is clicked, will send app exiting message to assistant commander");
            handleFloatWindowExit();
        } else if (TextUtils.equals(intentAction, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // The key literal matches SYSTEM_DIALOG_REASON_KEY; a null reason from a missing extra
            // or failed read falls through to the final else.
            String reason = getSecureIntentString(intent, "reason");
            // The constant is on the left of equals, so a null reason is compared safely instead
            // of throwing.
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                Logger.i(TAG, "home button is clicked, will send app exiting message to assistant commander");
                handleFloatWindowExit();
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                Logger.i(TAG, "MultiTasks button is clicked, will send app exiting message to assistant commander");
                handleFloatWindowExit();
            } else {
                Logger.i(TAG, "no need to deal with reason: {}", reason);
            }
        } else {
            // ACTION_USER_PRESENT ends up here, so screen unlock never dismisses the window.
            Logger.i(TAG, "no need to receive");
        }
    }
}

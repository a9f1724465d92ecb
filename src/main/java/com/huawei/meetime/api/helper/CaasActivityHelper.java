package com.huawei.meetime.api.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Starts the MeeTime screens. When a screen can't be started, the failure is logged and, if the
 * caller gave a toast text resource (toastId not -1), that toast is shown.
 */
public class CaasActivityHelper {
    private static final String TAG = "CaasActivityHelper";

    private static final int NO_TOAST = -1;

    private CaasActivityHelper() {
    }

    public static void startActivity(Context context, Intent intent, String failedMsg) {
        startActivity(context, intent, failedMsg, NO_TOAST, NO_TOAST);
    }

    public static void startActivity(Context context, Intent intent, String failedMsg, int toastId,
            int toastDuration) {
        if (context == null || intent == null) {
            Log.e(TAG, failedMsg + ", context or intent is null.");
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            onFailed(context, intent, failedMsg, toastId, toastDuration);
        }
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode, int toastId,
            int toastDuration) {
        startActivityForResult(context, intent, requestCode, "startActivityForResult failed", toastId,
                toastDuration);
    }

    public static void startActivityForResult(Context context, Intent intent, int requestCode, String failedMsg,
            int toastId, int toastDuration) {
        if (!(context instanceof Activity) || intent == null) {
            Log.e(TAG, failedMsg + ", context is no activity or intent is null.");
            return;
        }
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            onFailed(context, intent, failedMsg, toastId, toastDuration);
        }
    }

    public static void startActivityForResult(Fragment fragment, Intent intent, int requestCode, String failedMsg,
            int toastId, int toastDuration) {
        if (fragment == null || intent == null) {
            Log.e(TAG, failedMsg + ", fragment or intent is null.");
            return;
        }
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException | IllegalStateException e) {
            onFailed(fragment.getContext(), intent, failedMsg, toastId, toastDuration);
        }
    }

    private static void onFailed(Context context, Intent intent, String failedMsg, int toastId, int toastDuration) {
        CaasLogHelper.printError(TAG, intent, failedMsg);
        if (context != null && toastId != NO_TOAST) {
            Toast.makeText(context, toastId,
                    toastDuration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }
}

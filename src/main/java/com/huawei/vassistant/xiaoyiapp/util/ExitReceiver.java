/*
 * Ties a broadcast receiver's registration to an Activity's visibility. The receiver is registered
 * through SystemBroadcastUtil on ON_START and unregistered on ON_STOP. Lifecycle owners that are
 * not Activities are ignored, and subclasses supply the receive handling.
 */
package com.huawei.vassistant.xiaoyiapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.SystemBroadcastUtil;

/**
 * activity 退出回调
 *
 */
public abstract class ExitReceiver extends SafeBroadcastReceiver implements LifecycleEventObserver {
    @Override
    public void onStateChanged(@NonNull LifecycleOwner lifecycleOwner, @NonNull Lifecycle.Event event) {
        if (!(lifecycleOwner instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) lifecycleOwner;

        if (event == Lifecycle.Event.ON_START) {
            SystemBroadcastUtil.registerUserReceivers(activity, this);
        } else if (event == Lifecycle.Event.ON_STOP) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered, for example when ON_STOP arrives without an earlier successful
                // registration. The exception is logged and ignored.
                activity.unregisterReceiver(this);
            } catch (IllegalArgumentException exp) {
                VaLog.e("ExitReceiver", "IllegalArgumentException");
            }
        }
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {

    }
}

/*
 * Receives the notification's broadcast actions and turns them into reader events on the message
 * bus. register attaches a NotificationInterface, whose playing state decides whether a play click
 * means play or pause. It then registers this receiver for three filter groups, the last one later
 * on a pool thread. unregister detaches the notification and removes every registration in one
 * call. The isRegistered flag, guarded by registerLock, stops a delayed background registration
 * from happening after unregister.
 */
package com.huawei.vassistant.reader.ui.notification.custom;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.reader.ReaderEvent;
import com.huawei.vassistant.reader.ui.notification.NotificationInterface;

/**
 * notification receiver
 *
 */
public class ReaderBroadcastReceiver extends SafeBroadcastReceiver {

    /**
     * Read when click_play arrives to choose between play and pause; may be null.
     */
    public NotificationInterface notification;

    private final Object registerLock = new Object();

    private boolean isRegistered;

    /**
     * This filter delivers only broadcasts from senders that hold INJECT_EVENTS.
     */
    public final void registerWithFilter(IntentFilter filter) {
        AppConfig.getAppContext().registerReceiver(this, filter,
            "android.permission.INJECT_EVENTS", null);
    }

    /**
     * 注册广播
     *
     * @param notification 通知
     */
    public void register(@Nullable NotificationInterface notification) {
        VaLog.d("ReaderBroadcastReceiver", "register");
        this.notification = notification;
        // Set before the background task is scheduled, so that task sees true unless unregister
        // runs first.
        synchronized (registerLock) {
            isRegistered = true;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("click_play");
        filter.addAction("click_content");
        filter.addAction("click_close");
        filter.addAction("click_delete");
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Senders of the click and locale actions must hold this app permission.
        AppConfig.getAppContext().registerReceiver(this, filter,
                "com.huawei.vassistant.permission.VASSISTANT_BROADCAST", null);
        IntentFilter phoneIntentFilter = new IntentFilter();
        phoneIntentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Phone-state broadcasts need no sender permission.
        AppConfig.getAppContext().registerReceiver(this, phoneIntentFilter);

        final IntentFilter closeDialogsFilter =
                new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registration runs on a pool thread. The check under the lock skips it once unregister
        // has cleared the flag, and holding the lock while registering keeps unregister from
        // running in between.
        AppExecutors.multiPool.execute(() -> {
            synchronized (registerLock) {
                if (isRegistered) {
                    registerWithFilter(closeDialogsFilter);
                }
            }
        }, "ReaderBroadcastReceiver_registerReceiver");
    }

    /**
     * 注销广播
     */
    public void unregister() {
        VaLog.d("ReaderBroadcastReceiver", "unregister");
        notification = null;
        synchronized (registerLock) {
            isRegistered = false;
        }
        try {
            // One call drops every filter registered for this receiver. When nothing is registered
            // it throws IllegalArgumentException, which is only logged, so repeated unregister
            // calls are tolerated.
            AppConfig.getAppContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // 不抛出异常，打印日志
            VaLog.i("ReaderBroadcastReceiver", "unregisterReceiver exception");
        }
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        if (intent == null) {
            VaLog.e("ReaderBroadcastReceiver", "empty intent");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        VaLog.d("ReaderBroadcastReceiver", "Action: {}", action);
        switch (action) {
            case "click_play":
                // Copied to a local so the value checked for null is the same one asked isPlaying.
                // With no notification attached, the click counts as play.
                NotificationInterface current = notification;
                ReaderEvent eventType = current != null && current.isPlaying() ? ReaderEvent.NOTIFICATION_CLICK_PAUSE :
                        ReaderEvent.NOTIFICATION_CLICK_PLAY;
                VaMessageBus.askEvent(PhoneUnitName.READER, eventType);
                break;
            case "click_content":
                VaMessageBus.askEvent(PhoneUnitName.READER, ReaderEvent.NOTIFICATION_CLICK_CONTENT);
                break;
            case "click_close":
                VaMessageBus.askEvent(PhoneUnitName.READER, ReaderEvent.NOTIFICATION_CLICK_CLOSE);
                break;
            case "click_delete":
                // Deleting the notification exits the reader through postEvent, unlike the
                // askEvent calls above.
                VaMessageBus.postEvent(PhoneUnitName.READER, ReaderEvent.READER_EXIT);
                break;
            default:
                // Locale, phone-state and close-dialog broadcasts reach this branch here and are
                // only logged.
                VaLog.d("ReaderBroadcastReceiver", "ignore action");
                break;
        }
    }
}

/*
 * Abstract base service that, between onCreate and onDestroy, keeps a receiver registered for the
 * desk clock ring-off broadcast and passes each one to the subclass's onReceiveAlarmOff. The
 * broadcast is accepted only from senders holding a required permission. Public constants give
 * subclasses and callers shared extra keys and event names.
 */
package com.huawei.vassistant.messenger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.VaLog;

/**
 * Service that listens for the alarm ring-off broadcast
 *
 */
public abstract class AlarmReceiverService extends SafeService {
    /**
     * Event
     */
    public static final String KEY_EVENT = "event";

    /**
     * Event
     */
    public static final String EVENT_ALARM_ALERT = "ALARM_ALERT";

    /**
     * Call params
     */
    public static final String KEY_CALL_PARAM = "callParams";

    /**
     * Alarm time
     */
    public static final String ALARM_TIME = "alarmTime";

    /**
     * ringtone event
     */
    public static final String EVENT_ALARM_RINGTONE = "XIAOYI_RINGTONE";

    private static final String ACTION_ALARM_ALERT_RINGOFF = "huawei.deskclock.ALARM_ALERT_RINGOFF";

    private static final String TAG = "AlarmReceiverService";

    /**
     * Using a single receiver instance per service lets unregisterReceiver find the exact object
     * that registerReceiver added.
     */
    private final BroadcastReceiver clockBroadcast = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            VaLog.debug(TAG, "intent: {}", intent);
            // Only the ring-off action leads to the callback; any other action is only logged.
            if (ACTION_ALARM_ALERT_RINGOFF.equals(intent.getAction())) {
                VaLog.info(TAG,"ringoff action, receiver: {}", this.hashCode());
                onReceiveAlarmOff();
            }
        }
    };
    private void registerClockBroadcast() {
        VaLog.info(TAG, "registerClockBroadcast");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_ALARM_ALERT_RINGOFF);
        try {
            // The permission argument restricts delivery to broadcasters holding it. The null
            // scheduler makes onReceiveMsg run on the main thread, and a rejected registration is
            // only logged.
            registerReceiver(clockBroadcast, filter, "huawei.android.permission.HW_SIGNATURE_OR_SYSTEM", null);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG,"registerClockBroadcast Exception");
        }
    }

    private void unRegisterClockBroadcast() {
        VaLog.info(TAG, "unRegisterClockBroadcast");
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, for example after a failed registration, so that case is only logged.
            unregisterReceiver(clockBroadcast);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG,"unRegisterClockBroadcast Exception");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerClockBroadcast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterClockBroadcast();
    }

    /**
     * Called on the main thread each time a ring-off broadcast arrives while the service is alive.
     */
    public abstract void onReceiveAlarmOff();
}

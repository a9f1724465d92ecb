/*
 * Turns phone-call state changes into callbacks and answers quick call-state queries. A lazily
 * created instance registers one static broadcast receiver for ACTION_PHONE_STATE_CHANGED.
 * Whenever the reported state is not idle, the receiver notifies the primary listener and then the
 * secondary one. The listeners are static, so setting one through any instance replaces it for
 * all. The registered flag keeps registerReceiver2 and unregisterReceiver from acting twice.
 * isInCall and isRinging poll TelephonyManager directly and do not depend on the receiver.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 电话状态的变更
 *
 */
public class PhoneStateChangeManager {
    private static final String TAG = "PhoneStateChangeManager";

    public volatile static PhoneStateChangeManager instance;

    public static PhoneStateChangeListener primaryListener;

    public static PhoneStateChangeListener secondaryListener;

    public static PhoneStateChangeListener getPrimaryListener() {
        return primaryListener;
    }

    public static PhoneStateChangeListener getSecondaryListener() {
        return secondaryListener;
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public synchronized static PhoneStateChangeManager getInstance() {
        if (instance == null) {
            synchronized (PhoneStateChangeManager.class) {
                if (instance == null) {
                    instance = new PhoneStateChangeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Empty when there is no app context, no telephony service, or the service is not a
     * TelephonyManager, so the state checks return false instead of failing.
     */
    public final Optional<TelephonyManager> getTelephonyManager() {
        Context context = AppConfig.getContext();
        if (context == null) {
            return Optional.empty();
        }

        Object serviceObj = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == serviceObj) {
            return Optional.empty();
        }
        TelephonyManager service = null;
        if (serviceObj instanceof TelephonyManager) {
            service = (TelephonyManager) serviceObj;
        }
        if (null == service) {
            return Optional.empty();
        }
        return Optional.of(service);
    }

    /**
     * 是否在电话中
     *
     * @return boolean
     */
    public boolean isInCall() {
       // Ringing and off-hook both count as being in a call; only CALL_STATE_IDLE, or having no
       // TelephonyManager at all, yields false.
       return getTelephonyManager().map(manager -> manager.getCallState() != TelephonyManager.CALL_STATE_IDLE).orElse(false);
    }

    /**
     * 是否有来电
     *
     * @return boolean
     */
    public boolean isRinging() {
        return getTelephonyManager().map(manager -> manager.getCallState() ==
                TelephonyManager.CALL_STATE_RINGING).orElse(false);
    }

    public boolean hasListener() {
        // True when at least one of the two static slots is set, whichever instance set it.
        return null != primaryListener || null != secondaryListener;
    }

    public static BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VaLog.debug(TAG, "onReceive");
            if (intent == null) {
                VaLog.warn(TAG, "onReceive intent is null");
                return;
            }

            String intentAction = intent.getAction();

            if (TextUtils.isEmpty(intentAction)) {
                VaLog.warn(TAG, "onReceive intentAction is null");
                return;
            }

            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intentAction)) {
                String state = SecureIntentUtil.getStringExtra(intent, TelephonyManager.EXTRA_STATE);
                // Ringing and off-hook both fire the listeners. So does a missing state extra,
                // because comparing the idle constant with null is false. Only an explicit idle
                // state is ignored.
                if (!TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    Optional.ofNullable(PhoneStateChangeManager.getPrimaryListener())
                            .ifPresent(PhoneStateChangeListener::onPhoneStateInBusy);
                    Optional.ofNullable(PhoneStateChangeManager.getSecondaryListener())
                            .ifPresent(PhoneStateChangeListener::onPhoneStateInBusy);
                }
            }
        }
    };

    public boolean registered = false;

    public void registerReceiver2() {
        // Registration happens at most once until unregisterReceiver clears the flag.
        if (registered) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        try {
            AppConfig.getContext().registerReceiver(phoneStateReceiver, filter);
        } catch (IllegalArgumentException exception) {
            VaLog.error(TAG, "registerReceiver Exception");
        }
        registered = true;
    }

    public void unregisterReceiver() {
        // Does nothing when nothing was registered. The flag is cleared even when there is no
        // context or the system rejects the unregister call.
        if (!registered) {
            return;
        }

        Optional.ofNullable(AppConfig.getContext()).ifPresent(context -> {
            try {
                context.unregisterReceiver(phoneStateReceiver);
            }  catch (IllegalArgumentException exception) {
                VaLog.error(TAG, "unregisterReceiver Exception");
            }
        });

        registered = false;
    }

    public void setPrimaryListener(PhoneStateChangeListener primaryListener) {
        PhoneStateChangeManager.primaryListener = primaryListener;
    }

    public void setSecondaryListener(PhoneStateChangeListener secondaryListener) {
        PhoneStateChangeManager.secondaryListener = secondaryListener;
    }

    /**
     *
     * 电话状态变更的监听
     */
    public interface PhoneStateChangeListener {
        /**
         * 电话状态为繁忙时的处理
         */
        void onPhoneStateInBusy();
    }
}

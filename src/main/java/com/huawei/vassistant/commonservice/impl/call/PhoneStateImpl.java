/*
 * Tracks the device's call state for the rest of the app in two ways: direct queries that read the
 * current state from the system telephony service, and one shared broadcast receiver that passes
 * phone-state broadcasts on to up to two static listeners. Either setter registers the receiver
 * before storing its listener, so listeners get callbacks only after a setter or
 * registerPhoneStateChangeReceiver has run. The receiver and both listeners are static and shared
 * by every instance, while the registered flag is kept per instance.
 */
package com.huawei.vassistant.commonservice.impl.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.call.PhoneStateService;
import com.huawei.vassistant.router.Router;

import java.util.Optional;

/**
 * 电话状态服务实现类
 *
 */
@Router(target = PhoneStateService.class)
public class PhoneStateImpl implements PhoneStateService {
    private static final String TAG = "PhoneStateChangeManager";
    /**
     * Gets each raw state string and also the busy callback; floatPhoneStateListener gets only the
     * busy callback.
     */
    public static PhoneStateChangeListener phoneStateListener;
    public static PhoneStateChangeListener floatPhoneStateListener;
    /**
     * Stops a second register or unregister on the same instance from repeating the work; it
     * becomes true even if registration threw.
     */
    public boolean registered;

    public static BroadcastReceiver stateReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            VaLog.d(TAG, "onReceive");
            if (intent == null) {
                VaLog.i(TAG, "onReceive, intent is null");
                return;
            }
            String intentAction = intent.getAction();
            if (TextUtils.isEmpty(intentAction)) {
                VaLog.i(TAG, "onReceive, intentAction is null");
                return;
            }
            // Other actions are ignored. The main listener sees the state first; then any state
            // other than idle (ringing or offhook) sends onPhoneStateInBusy to both listeners. A
            // null state fails the equals check and so also counts as busy.
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intentAction)) {
                String state = SecureIntentUtil.getStringExtra(intent, TelephonyManager.EXTRA_STATE);
                Optional.ofNullable(getPhoneStateListener()).ifPresent(listener -> notifyListener(state, listener));
                if (!TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
                    Optional.ofNullable(getPhoneStateListener())
                            .ifPresent(PhoneStateChangeListener::onPhoneStateInBusy);
                    Optional.ofNullable(getFloatPhoneStateListener())
                            .ifPresent(PhoneStateChangeListener::onPhoneStateInBusy);
                }
            }
        }

        public static void notifyListener(final String state, final PhoneStateChangeListener listener) {
            listener.onPhoneStateChanged(state);
        }
    };

    /**
     * 判断手机是否处于非空闲状态
     *
     * @param telephonyManager telephonyManager
     * @return Boolean
     */
    public static Boolean checkCallActive(TelephonyManager telephonyManager) {
        // Both ringing and offhook count as active, so only the idle state returns false.
        return telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * 判断手机是否响铃
     *
     * @param telephonyManager telephonyManager
     * @return Boolean
     */
    public static Boolean checkCallRinging(TelephonyManager telephonyManager) {
        return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING;
    }

    /**
     * Returns empty instead of throwing when the app context is unavailable, the service is
     * missing or it is not a TelephonyManager, so callers can fall back to false.
     */
    public final Optional<TelephonyManager> getTelephonyManager() {
        Context context = AppConfig.getAppContext();
        if (context == null) {
            return Optional.empty();
        }
        Object manager = context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return Optional.empty();
        }
        TelephonyManager telephonyManager = manager instanceof TelephonyManager ? (TelephonyManager) manager : null;
        if (telephonyManager == null) {
            return Optional.empty();
        }
        return Optional.of(telephonyManager);
    }

    @Override
    public boolean isPhoneBusy() {
        // Falls back to false when no telephony manager can be obtained.
        return getTelephonyManager().map(PhoneStateImpl::checkCallActive).orElse(false);
    }

    @Override
    public boolean isPhoneIncomingCall() {
        return getTelephonyManager().map(PhoneStateImpl::checkCallRinging).orElse(false);
    }

    @Override
    public boolean isSetPhoneStateChangeListener() {
        return (null != phoneStateListener) || (null != floatPhoneStateListener);
    }

    @Override
    public void registerPhoneStateChangeReceiver() {
        if (registered) {
            return;
        }
        VaLog.d(TAG, "registerPhoneStateChangeReceiver");
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        try {
            // An IllegalArgumentException from registration is logged and swallowed.
            AppConfig.getAppContext().registerReceiver(stateReceiver, filter);
        } catch (IllegalArgumentException e) {
            VaLog.e(TAG, "registerReceiver Exception");
        }
        // Set even when registration failed, so later calls on this instance do not try again.
        registered = true;
    }

    @Override
    public void setFloatPhoneStateChangeListener(PhoneStateChangeListener listener) {
        VaLog.w(TAG, "setPhoneStateChangeListener");
        // Only one listener of each kind is kept; a new one replaces the earlier one.
        registerPhoneStateChangeReceiver();
        floatPhoneStateListener = listener;
    }

    @Override
    public void setPhoneStateChangeListener(PhoneStateChangeListener listener) {
        VaLog.w(TAG, "setPhoneStateChangeListener");
        registerPhoneStateChangeReceiver();
        phoneStateListener = listener;
    }

    @Override
    public void unregisterPhoneStateChangeReceiver() {
        if (!registered) {
            return;
        }
        // When the context is null, the flag is still cleared without unregistering.
        Optional.ofNullable(AppConfig.getAppContext()).ifPresent(context -> unregisterStateReceiver(context));
        registered = false;
    }

    public static void unregisterStateReceiver(Context context) {
        try {
            VaLog.d(TAG, "unregisterPhoneStateChangeReceiver");
            context.unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException e) {
            VaLog.e(TAG, "unregisterReceiver Exception");
        }
    }

    public static PhoneStateChangeListener getFloatPhoneStateListener() {
        return floatPhoneStateListener;
    }

    public static PhoneStateChangeListener getPhoneStateListener() {
        return phoneStateListener;
    }

}

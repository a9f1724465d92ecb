/*
 * Listens for HMS account sign-in and sign-out broadcasts and routes them to the subclass's
 * onLogin or onLogout. registerReceiver subscribes once, guarded by isRegister. It always adds the
 * logout action, and adds the two login actions under a sender permission only when EmuiUtil
 * reports a version code of at least EMUI_11. unregisterReceiver resets the guard and detaches the
 * receiver, and onReceiveMsg drops null intents and empty actions before dispatching.
 */
package com.huawei.vassistant.commonservice.impl.hms;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.EmuiUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * HmsBroadcastReceiver
 *
 */
abstract class HmsBroadcastReceiver extends SafeBroadcastReceiver {
    private static final String TAG = "HmsBroadcastReceiver";

    private static final int EMUI_11 = 25;

    private static final String PERMISSION_HMS_BROADCAST =
            "com.huawei.hms.permission.signatureOrSystem";

    /**
     * HWID 智能登录成功
     */
    private static final String HWID_LOGIN = "com.huawei.hwid.loginSuccess.anonymous";

    /**
     * HWID 登录状态改变
     */
    private static final String HWID_LOGIN_NEW = "com.huawei.hwid.loginStatus";

    /**
     * HWID 智能登出
     */
    private static final String HWID_LOGOUT = "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";

    /**
     * Stops repeated registerReceiver calls from registering twice; unregisterReceiver resets it
     * so a later register takes effect again.
     */
    private final AtomicBoolean isRegister = new AtomicBoolean(false);

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        if (intent == null) {
            VaLog.error(TAG, "onReceive: intent is null");
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            VaLog.error(TAG, "onReceive: action is empty");
            return;
        }

        VaLog.info(TAG, "onReceive: {}", action);

        // Logout is matched first, and both login actions lead to the same onLogin.
        if (HWID_LOGOUT.equals(action)) {
            onLogout();
        } else if (HWID_LOGIN.equals(action) || HWID_LOGIN_NEW.equals(action)) {
            onLogin();
        } else {
            VaLog.debug(TAG, "onReceive: other action");
        }
    }

    /**
     * onLogin
     */
    public abstract void onLogin();

    /**
     * onLogout
     */
    public abstract void onLogout();

    /**
     * registerReceiver
     */
    public void registerReceiver() {
        VaLog.info(TAG, "addReceiver: isRegister={}", isRegister);
        if (!isRegister.get()) {
            isRegister.set(true);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(HWID_LOGOUT);
            // Below this version code only the logout action is subscribed, so onLogin is never
            // reached from a broadcast there.
            if (EmuiUtil.getEmuiVersionCode() >= EMUI_11) {
                intentFilter.addAction(HWID_LOGIN);
                intentFilter.addAction(HWID_LOGIN_NEW);
                // Only senders that hold PERMISSION_HMS_BROADCAST can deliver to this
                // registration, and the null handler makes onReceive run on the main thread.
                AppConfig.getAppContext().registerReceiver(
                        this, intentFilter, PERMISSION_HMS_BROADCAST, null);
            } else {
                AppConfig.getAppContext().registerReceiver(this, intentFilter);
            }
        }
    }

    /**
     * unregisterReceiver
     */
    public void unregisterReceiver() {
        VaLog.info(TAG, "unregisterReceiver: isRegister={}", isRegister);
        // Android throws IllegalArgumentException when the receiver isn't registered, for example
        // on release before any register. It is logged and swallowed, and the flag has already
        // been reset.
        try {
            isRegister.set(false);
            AppConfig.getAppContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            VaLog.warn(TAG, "unregisterReceiver exception");
        }
    }
}

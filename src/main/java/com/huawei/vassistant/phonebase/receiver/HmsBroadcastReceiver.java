/*
 * Process-wide receiver for account broadcasts whose registration follows a list of listener ids:
 * the first id added registers it, and removing the last id unregisters it. Account removal and
 * anonymous login broadcasts are checked against the current login status. When consistent, they
 * are forwarded as messages to the voice UI and phone action units.
 */
package com.huawei.vassistant.phonebase.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.hiassistant.platform.base.internalapi.InternalHmsDelegateUtil;
import com.huawei.vassistant.phonebase.messagebus.VaEvent;
import com.huawei.vassistant.phonebase.messagebus.VaMessage;
import com.huawei.vassistant.phonebase.messagebus.VaMessageBus;
import com.huawei.vassistant.phonebase.messagebus.VaUnitName;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

import java.util.ArrayList;
import java.util.List;

public class HmsBroadcastReceiver extends BroadcastReceiver {

    /**
     * Ids are kept with duplicates, so an id added twice must be removed twice before the receiver
     * unregisters.
     */
    public List<String> listeners;

    /**
     * Guards against registering the same receiver twice.
     */
    public boolean registered;

    public static HmsBroadcastReceiver getInstance() {
        return SingletonHolder.getInstance();
    }

    public final void registerReceiver2() {
        VaLog.i("HmsBroadcastReceiver", "registerReceiver hmsBroadcastReceiver isRegister: " + this.registered);
        if (this.registered) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.huawei.hwid.ACTION_REMOVE_ACCOUNT");
        // Privileged builds also listen for anonymous login and accept broadcasts only from
        // senders holding the given permission.
        if (IaUtils.isPrivilegedBuild()) {
            intentFilter.addAction("com.huawei.hwid.loginSuccess.anonymous");
            VassistantConfig.getInstance().getContext().registerReceiver(this, intentFilter,
                    "com.huawei.hms.permission.signatureOrSystem", null);
        } else {
            VassistantConfig.getInstance().getContext().registerReceiver(this, intentFilter);
        }
        this.registered = true;
    }

    public final void unregisterReceiver2() {
        VaLog.d("HmsBroadcastReceiver", "unregisterReceiver", new Object[0]);
        try {
            // Cleared before the call so the flag is false even when the platform throws
            // IllegalArgumentException for a receiver that is not registered.
            this.registered = false;
            VassistantConfig.getInstance().getContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            VaLog.e("HmsBroadcastReceiver", "unregisterReceiver exception");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            VaLog.w("HmsBroadcastReceiver", "intent is null");
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            VaLog.w("HmsBroadcastReceiver", "action is null");
            return;
        }
        VaLog.i("HmsBroadcastReceiver", "onReceive " + action);
        // Login status is read on every broadcast: a removal is forwarded only if the user is now
        // logged out, and a login only if logged in.
        boolean isLogon = InternalHmsDelegateUtil.getInstance().getLoginStatus(context);
        if ("com.huawei.hwid.ACTION_REMOVE_ACCOUNT".equals(action) && !isLogon) {
            // Removal goes to both the voice UI and phone action units, while login success goes
            // only to phone action.
            VaMessageBus.postMessage(VaUnitName.VOICE_UI, new VaMessage(VaEvent.HW_ID_REMOVE_ACCOUNT));
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.HW_ID_REMOVE_ACCOUNT));
        } else if ("com.huawei.hwid.loginSuccess.anonymous".equals(action) && isLogon) {
            VaMessageBus.postMessage(VaUnitName.PHONE_ACTION, new VaMessage(VaEvent.HW_ID_LOGIN_ACCOUNT_SUCCESS));
        } else {
            VaLog.e("HmsBroadcastReceiver", "other action");
        }
    }

    private HmsBroadcastReceiver() {
        this.listeners = new ArrayList<String>(1);
    }

    public void addReceiverListener(String id) {
        VaLog.d("HmsBroadcastReceiver", "addReceiverListener: {}", id);
        if (!TextUtils.isEmpty(id)) {
            this.listeners.add(id);
        }
        // An empty id is not stored, but registration is still attempted whenever any listener
        // exists; registerReceiver2 returns early when already registered.
        if (this.listeners.size() > 0) {
            registerReceiver2();
        }
    }

    public void removeReceiverListener(@NonNull String id) {
        VaLog.d("HmsBroadcastReceiver", "removeReceiverListener: {}", id);
        this.listeners.remove(id);
        if (this.listeners.size() == 0) {
            unregisterReceiver2();
        }
    }

    private static class SingletonHolder {
        public static final HmsBroadcastReceiver instance = new HmsBroadcastReceiver();

        public static HmsBroadcastReceiver getInstance() {
            return instance;
        }
    }
}

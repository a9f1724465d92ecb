/*
 * Listens for battery broadcasts on the application context and copies the level, plug state and
 * quick-charge status into the shared BatteryStateUtil. After each update it posts message 5 to
 * the avatar handler so the UI can redraw. Events are handled only once setHandler has supplied a
 * handler; while it is null, they are dropped before any state is stored. registerBatteryReceiver
 * and unregisterBatteryReceiver pair up around the receiver kept in batteryReceiver.
 */
package com.huawei.vassistant.xiaoyiapp.avatar.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ReceiverCallNotAllowedException;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.xiaoyiapp.avatar.AvatarGenerationFragment;

public class SmartAvatarBatteryBroadcast {
    public AvatarGenerationFragment.SmartAvatarHandler smartAvatarHandler;

    public BatteryBroadcastReceiver batteryReceiver;

    public void registerBatteryReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so the current battery state is
            // normally delivered soon after registration.
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.addAction("huawei.intent.action.BATTERY_QUICK_CHARGE");
            batteryReceiver = new BatteryBroadcastReceiver();
            AppConfig.getAppContext().registerReceiver(batteryReceiver, filter);
        } catch (IllegalArgumentException | ReceiverCallNotAllowedException e) {
            VaLog.e("SmartAvatarBatteryBroadcast", "registerBatteryReceiver Exception");
        }
    }

    public void setHandler(AvatarGenerationFragment.SmartAvatarHandler smartAvatarHandler) {
        this.smartAvatarHandler = smartAvatarHandler;
    }

    public void unregisterBatteryReceiver() {
        if (batteryReceiver == null) {
            return;
        }
        try {
            AppConfig.getAppContext().unregisterReceiver(batteryReceiver);
            // The field is cleared only after a successful unregister, so a second call returns
            // early.
            batteryReceiver = null;
        } catch (IllegalArgumentException e) {
            VaLog.d("SmartAvatarBatteryBroadcast", "unregisterReceiver screenBroadcastReceiver Exception");
        }
    }

    public class BatteryBroadcastReceiver extends SafeBroadcastReceiver {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            // This check runs before the intent is read, so with no handler the shared state is
            // not updated either.
            if (smartAvatarHandler == null) {
                VaLog.i("SmartAvatarBatteryBroadcast", "onReceiveMsg, smartAvatarHandler is null");
                return;
            }
            if (intent == null) {
                VaLog.i("SmartAvatarBatteryBroadcast", "onReceiveMsg, intent is null");
                return;
            }
            String event = intent.getAction();
            if (event == null) {
                VaLog.e("SmartAvatarBatteryBroadcast", "BatteryBroadcastReceiver action is null");
                return;
            }
            VaLog.d("SmartAvatarBatteryBroadcast", "event is {}", event);
            switch (event) {
                case Intent.ACTION_BATTERY_CHANGED:
                    // Any nonzero plugged extra counts as charging, and a missing level is stored
                    // as 0.
                    int plugged = SecureIntentUtil.safeGetIntExtra(intent, "plugged", 0);
                    int level = SecureIntentUtil.safeGetIntExtra(intent, "level", 0);
                    BatteryStateUtil.getInstance().setPlugged((plugged != 0));
                    BatteryStateUtil.getInstance().setBatteryLevel(level);
                    smartAvatarHandler.sendEmptyMessage(5);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    // "normal" is non-empty but matches no code, so setQuickCharge clears every
                    // quick-charge flag.
                    BatteryStateUtil.getInstance().setQuickCharge("normal");
                    int disconnectPlug = SecureIntentUtil.safeGetIntExtra(intent, "plugged", 0);
                    BatteryStateUtil.getInstance().setPlugged((disconnectPlug != 0));
                    smartAvatarHandler.sendEmptyMessage(5);
                    break;
                case "huawei.intent.action.BATTERY_QUICK_CHARGE":
                    // A missing extra gives null, which setQuickCharge ignores, so the previous
                    // mode stays; message 5 is still sent.
                    String quickCharge = SecureIntentUtil.safeGetStringExtraOrNull(intent, "quick_charge_status");
                    BatteryStateUtil.getInstance().setQuickCharge(quickCharge);
                    smartAvatarHandler.sendEmptyMessage(5);
                    break;
                default:
                    break;
            }
        }
    }
}

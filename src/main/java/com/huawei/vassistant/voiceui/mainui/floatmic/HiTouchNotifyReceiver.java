/*
 * Listens for a broadcast and, when its action is the exit event, removes the floating window
 * through the shared float window manager.
 */
package com.huawei.vassistant.voiceui.mainui.floatmic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.VaLog;

public class HiTouchNotifyReceiver extends SafeBroadcastReceiver {
    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        if (intent == null) {
            VaLog.error("HiTouchNotifyReceiver", "onReceive action is null");
            return;
        }
        String action = intent.getAction();
        VaLog.debug("HiTouchNotifyReceiver", "receive hivoice exite vent from hitouch ,action is {}", action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Any other action, or an empty one, is ignored. The receiver's name is passed as the
        // caller tag for the removal.
        if ("com.huawei.hivoice.exitevent".endsWith(action)) {
            VaLog.d("HiTouchNotifyReceiver", "ACTION_HIVOICE_EXIT_EVENT");
            BaseFloatWindowManager.getInstance().removeFloatWindowViewWithAppExit("HiTouchNotifyReceiver");
        } else {
            VaLog.debug("HiTouchNotifyReceiver", "no need to receive");
        }
    }
}

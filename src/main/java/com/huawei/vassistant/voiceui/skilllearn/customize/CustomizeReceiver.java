/*
 * Handles system broadcasts during skill learning: screen off removes the learning float window,
 * and a system-dialog close only logs its reason extra. An empty action or any other action is
 * ignored.
 */
package com.huawei.vassistant.voiceui.skilllearn.customize;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.voiceui.skilllearn.customize.ui.CustomizeFloatWindowManager;

public class CustomizeReceiver extends SafeBroadcastReceiver {
    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        if (intent == null) {
            VaLog.d("CustomizeReceiver", "null intent");
            return;
        }
        String action = intent.getAction();
        VaLog.info("CustomizeReceiver", "onReceive action:{}", action);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            // The reason is only logged; no window state changes for this action.
            String reason = SecureIntentUtil.getStringExtra(intent, "reason");
            VaLog.info("CustomizeReceiver", "reason is {}", reason);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            CustomizeFloatWindowManager.getInstance().removeFloatWindow(true);
        } else {
            VaLog.info("CustomizeReceiver", "do nothing");
        }
    }
}

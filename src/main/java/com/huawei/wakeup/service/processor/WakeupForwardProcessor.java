/*
 * Forwards wakeups that carry a true hivoiceProcessed extra to EventNotificationMgr, under a key
 * chosen from the service start mode. The onKeyword result is ignored, so this processor never
 * starts the assistant itself.
 */
package com.huawei.wakeup.service.processor;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.wakeup.eventnotification.EventNotificationMgr;
import com.huawei.vassistant.wakeup.util.Logger;

public class WakeupForwardProcessor extends BaseProcessor {

    /**
     * Start mode 5 (the mode PhoneBracketProcessor puts on its start intent) gives
     * "bluetoothDevKey" and 0 gives "wiredHeadsetKey". Any other value, including the -1 default
     * when the extra is missing, gives an empty key.
     */
    public final String resolveForwardKey(Intent msgIntent) {
        int startMode = SecureIntentUtil.safeGetIntExtra(msgIntent,
            "com.huawei.vassistant.extra.SERVICE_START_MODE", -1);
        if (startMode == 5) {
            return "bluetoothDevKey";
        }
        if (startMode == 0) {
            return "wiredHeadsetKey";
        }
        return "";
    }

    @Override
    public void handleOnDetected(Intent msgIntent) {
        String eventName = resolveForwardKey(msgIntent);
        Logger.info("WakeupForwardProcessor", "forward wakeup of " + eventName);
        // An empty key means the start mode was not recognised, so nothing is forwarded, though
        // the log line above still records the attempt.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EventNotificationMgr.getInstance().onKeyword(appContext,
            eventName, EventNotificationMgr.buildWakeupInfo(eventName, msgIntent));
    }

    @Override
    public boolean isMyEvent(Intent msgIntent) {
        return SecureIntentUtil.safeGetBooleanExtraWithDefault(msgIntent,
            "hivoiceProcessed", false);
    }
}

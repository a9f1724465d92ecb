/*
 * Handles wakeups from the phone bracket microphone. isMyEvent claims intents whose wakeupType
 * extra is "phoneBracketMic", and doSuppress drops them while the VR headset switch is on.
 * handleOnDetected first offers the keyword to EventNotificationMgr and starts the one-shot
 * assistant service locally only when that call returns false.
 */
package com.huawei.wakeup.service.processor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.wakeup.eventnotification.EventNotificationMgr;
import com.huawei.vassistant.wakeup.storage.SwitchManager;
import com.huawei.vassistant.wakeup.util.Logger;

public class PhoneBracketProcessor extends BaseProcessor {

    /**
     * Targets this app's own package with start mode 5 and the given command. A Bluetooth device
     * in the original intent is passed on only when present, and coordinateId is added only when
     * it is not -1.
     */
    public final Intent buildStartIntent(Context context, String originStr, long coordinateId, Intent origin) {
        Intent intent = new Intent("com.huawei.vassistant.services.ONESHOTSERVICE").setPackage(context.getPackageName())
            .putExtra("com.huawei.vassistant.extra.SERVICE_START_MODE", 5)
            .putExtra("command", originStr);
        BluetoothDevice bluetoothDevice = SecureIntentUtil.safeGetParcelableExtraAs(origin, "bt_device_info",
            BluetoothDevice.class);
        if (bluetoothDevice != null) {
            intent.putExtra("bt_device_info", bluetoothDevice);
        }
        // -1 means no coordinate id is attached
        if (coordinateId != -1L) {
            intent.putExtra("coordinateId", coordinateId);
        }
        return intent;
    }

    @Override
    public void handleOnDetected(Intent msgIntent) {
        Logger.info("PhoneBracketProcessor", "wakeup by phoneBracket");
        String wakeupType = "phoneBracketMic";
        // The assistant is started locally only when onKeyword returns false; a true result ends
        // handling here.
        if (!EventNotificationMgr.getInstance().onKeyword(appContext,
            wakeupType, EventNotificationMgr.buildWakeupInfo(wakeupType, msgIntent))) {
            addPowerSaveWhitelist();
            // Passing -1 leaves the coordinateId extra off the start intent.
            startAssistant(buildStartIntent(appContext, "start", -1L, msgIntent));
        }
    }

    @Override
    public boolean doSuppress(Intent msgIntent) {
        if (SwitchManager.getInstance().isVrHeadsetEnabled()) {
            Logger.warn("PhoneBracketProcessor", "VR headset is on, ignore phoneBracket");
            // Returning true reports the event as suppressed; with the VR switch off the event
            // goes on to normal handling.
            return true;
        }
        return false;
    }

    @Override
    public boolean isMyEvent(Intent msgIntent) {
        // TextUtils.equals treats a missing extra (null) as not matching, so intents without
        // wakeupType are never claimed.
        return TextUtils.equals(SecureIntentUtil.safeGetStringExtraOrNull(msgIntent, "wakeupType"), "phoneBracketMic");
    }
}

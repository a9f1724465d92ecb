package com.huawei.vassistant;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.api.PhoneUnitName;
import com.huawei.vassistant.phonebase.util.IaUtils;

/**
 * Watches the HiCar running state (Settings.Global "hicar_running_status"): once HiCar runs, the
 * assistant's full screen or float view gives way to it.
 */
public class HiCarReceiver {
    private static final String TAG = "HiCarReceiver";

    private static ContentObserver observer;

    public static synchronized void registerHiCarReceiver() {
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                if (IaUtils.isHiCarRunning()) {
                    VaLog.i(TAG, "hicar started");
                    VaMessageBus.postEvent(PhoneUnitName.VOICE_UI, PhoneEvent.EXIT_FULL_SCREEN_OR_FLOAT_VIEW);
                }
            }
        };
        AppConfig.getAppContext().getContentResolver().registerContentObserver(
            Settings.Global.getUriFor("hicar_running_status"), false, observer);
    }

    public static synchronized void unregister() {
        if (observer != null) {
            AppConfig.getAppContext().getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }
}

/*
 * Bound service that hands out the binder of the map service implementation found through
 * VoiceRouter. On each bind it asks the router for that implementation and returns the binder of
 * the Messenger that createMessenger gives. The other lifecycle overrides only log and defer to
 * the base class.
 */
package com.huawei.vassistant.phoneservice.impl.navigation;

import android.content.Intent;
import android.os.IBinder;

import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 华为地图回调绑定的service
 *
 */
public class HuaweiMapCallbackService extends SafeService {
    private static final String TAG = "HuaweiMapCallbackService";

    @Override
    public void onCreate() {
        super.onCreate();
        VaLog.info(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VaLog.info(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaLog.info(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        VaLog.info(TAG, "onBind");
        // The route key is the map app's package name; if the router has no implementation, onBind
        // returns null and the binding client gets no interface.
        Optional<HuaweiMapServiceImpl> service =
                VoiceRouter
                        .navigate(
                                "com.huawei.maps.app",
                                HuaweiMapServiceImpl.class);
        if (service.isPresent()) {
            return service.get().createMessenger().getBinder();
        }
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        VaLog.info(TAG, "onUnbind");
        return super.onUnbind(intent);
    }
}

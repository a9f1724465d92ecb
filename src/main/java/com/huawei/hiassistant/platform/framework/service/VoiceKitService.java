/*
 * Exposes a bound service whose binder forwards each incoming non-null Intent to the
 * ServiceEventHandler singleton. onBind returns a fresh VoiceCallStub for each bind, and callVoice
 * logs the call, drops a null intent with a warning, and otherwise hands the intent on unchanged.
 */
package com.huawei.hiassistant.platform.framework.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.service.handle.ServiceEventHandler;
import com.huawei.secure.android.common.activity.SafeService;
import com.huawei.ziri.service.VoiceKitServerInterface;

public class VoiceKitService extends SafeService {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new VoiceCallStub();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * Binder服务
     */
    public static class VoiceCallStub extends VoiceKitServerInterface.Stub {

        /**
         * The constructor is private, so only the enclosing service can create stubs, through
         * onBind.
         */
        private VoiceCallStub() {
        }

        @Override
        public void callVoice(Intent msg) throws RemoteException {
            KitLog.info("VoiceKitService", "callVoice");
            if (msg == null) {
                KitLog.warn("VoiceKitService", "param intent is null");
                return;
            }
            ServiceEventHandler.getInstance().handleIntent(msg);
        }

    }

}

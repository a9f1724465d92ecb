package com.huawei.hiassistant.platform.framework.service;

import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.huawei.common.service.SubscribeDecisionListener;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.service.handle.ServiceEventHandler;
import com.huawei.secure.android.common.activity.SafeService;

import java.util.Map;

/**
 * 带决策的服务
 */
public class ActiveService extends SafeService {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new DecisionResponseListener();
    }

    /**
     * 决策绑定回调
     */
    public class DecisionResponseListener extends SubscribeDecisionListener.Stub {

        /**
         * Notification received when the decision needs to be returned.
         * The result map carries the response under the key "response".
         *
         * @param type   Decision type
         * @param result decision result
         * @throws RemoteException remote exception
         */
        @Override
        public void onNotify(String type, Map result) throws RemoteException {
            KitLog.info("ActiveService", "onNotify");
            // A null map is logged and dropped, and nothing is forwarded.
            if (result == null) {
                KitLog.error("ActiveService", "result is null");
                return;
            }
            // Only a String stored under "response" is forwarded. A missing key or a value of
            // another type is ignored without a log. The string is wrapped as the "message" extra
            // so it goes through the same handleIntent path as callVoice.
            Object object = result.get("response");
            if (object instanceof String) {
                KitLog.debug("ActiveService", "string is {}", object);
                String res = (String) object;
                Intent intent = new Intent();
                intent.putExtra("message", res);
                ServiceEventHandler.getInstance().handleIntent(intent);
            }
        }
    }
}

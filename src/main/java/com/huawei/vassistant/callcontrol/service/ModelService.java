/*
 * Android bound service that gives binding clients a lazily created ModelServiceStub and forwards
 * bind and unbind events to it. Each onBind also resets incoming-call voice control and applies
 * for resource use through PowerKitService. Started commands do not keep the service alive: a
 * non-null intent is posted to the UI unit as a START_MODEL message, and the service then stops
 * itself.
 */
package com.huawei.vassistant.callcontrol.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.vassistant.base.log.VaTrace;
import com.huawei.vassistant.base.messagebus.VaMessage;
import com.huawei.vassistant.base.messagebus.VaMessageBus;
import com.huawei.vassistant.base.messagebus.api.VaUnitName;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.api.powerkit.PowerKitService;
import com.huawei.vassistant.phonebase.api.PhoneEvent;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.ziri.service.ModelServiceStub;

/**
 * 模型服务类
 *
 */
public class ModelService extends Service {
    private static final String TAG = "ModelService";

    public ModelServiceStub serviceStub;

    /*
     *====================以下是生命周期函数====================
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 远程绑定通信接口
     */
    @Override
    public IBinder onBind(Intent intent) {
        VaLog.d(TAG, "onBind");
        IaUtils.resetIncomingCallVoiceControl();
        // The stub is created once and reused across later binds, so its state survives an unbind.
        if (serviceStub == null) {
            serviceStub = new ModelServiceStub();
        }
        serviceStub.onBind(intent);
        // Applied on every bind, not only the first, with the values passed as they stand.
        VoiceRouter.createService(PowerKitService.class)
                .applyForResourceUse("com.huawei.vassistant", 179000L, "user-vassistant");
        return serviceStub;
    }

    /**
     * 远程解绑通信接口
     *
     * @param intent 意图
     * @return boolean 是否重新绑定
     */
    @Override
    public boolean onUnbind(Intent intent) {
        // The base Service result is returned unchanged, and the base Service returns false, so
        // onRebind is not requested.
        boolean result = super.onUnbind(intent);
        VaLog.d(TAG, "onUnbind isRebind={}", result);
        if (serviceStub != null) {
            serviceStub.onUnbind(intent);
        }
        return result;
    }

    /**
     * 启动命令处理
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VaTrace.logDebug(TAG, "onStartCommand");
        if (intent != null) {
            VaMessageBus.post(VaUnitName.UI, new VaMessage(PhoneEvent.START_MODEL, intent));
        }
        // Stops right after posting and returns START_NOT_STICKY, so the system does not recreate
        // the service to redeliver the command.
        stopSelf();
        return START_NOT_STICKY;
    }
}

/*
 * Exposes a bound service whose binder passes each incoming Intent to a CommonStrategy chosen by
 * the Intent's action, after an AIDLCertificate check on the caller. The static block registers
 * AudioPluginStrategy under "AudioPlugin". An action with no registered strategy gets a "404"
 * reply through the callback. onCreate builds the certificate checker and the single binder that
 * onBind hands to every client, so both exist before any call arrives. Results travel back only
 * through the callback, and handleEvent's return value carries no data.
 */
package com.huawei.hiscenario.aidl;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiscenario.aidl.strategy.AudioPluginStrategy;
import com.huawei.hiscenario.backend.util.AIDLCertificate;
import com.huawei.hiscenario.common.audio.strategy.CommonServiceFactory;
import com.huawei.hiscenario.common.audio.strategy.CommonStrategy;
import com.huawei.hiscenario.common.audio.strategy.CommonStrategyUtil;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.common.util.FindBugs;
import com.huawei.hiscenario.core.IHiscenarioService;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.hiscenario.service.common.android.services.HisBaseService;

public class HiscenarioServiceImpl extends HisBaseService {
    private AIDLCertificate aidlCertificate;

    private HiscenarioBinder mHiscenarioBinder;

    static {
        // Runs once when the class loads, so the "AudioPlugin" strategy is registered before any
        // binder call looks it up by action.
        CommonServiceFactory.register("AudioPlugin", new AudioPluginStrategy());
    }

    /**
     * Reuses the caller's Intent as the reply and tags it with code "402" as a string. A
     * RemoteException from the callback is only logged, so handleEvent still returns normally.
     */
    private void onActionIsEmpty(Intent intent, IHiscenarioServiceCallback callback) {
        intent.putExtra("code", "402");
        intent.putExtra("message", "action is empty");
        try {
            callback.callback(intent);
        } catch (RemoteException e) {
            FastLogger.error("callback failed");
        }
    }

    /**
     * Same reply shape as onActionIsEmpty but with code "404", sent when no strategy is registered
     * for the action.
     */
    private void onServiceNotFound(Intent intent, IHiscenarioServiceCallback callback) {
        intent.putExtra("code", "404");
        intent.putExtra("message", "service not found");
        try {
            callback.callback(intent);
        } catch (RemoteException e) {
            FastLogger.error("callback failed");
        }
    }

    /**
     * Whether the caller bound to this service is allowed (checked again on every handleEvent).
     */
    public boolean certificate(Context pContext) {
        return aidlCertificate.certificate();
    }

    /**
     * Every client gets the same binder instance created in onCreate, not a new one per bind.
     */
    @Override
    public IBinder onBind(Intent intent) {
        FastLogger.info("new binder by onBind");
        return mHiscenarioBinder;
    }

    public class HiscenarioBinder extends IHiscenarioService.Stub {
        private HiscenarioBinder() {
        }

        @Override
        public Intent handleEvent(Intent intent, IHiscenarioServiceCallback callback) {
            // The check runs on each call, not only at bind time. On failure the
            // FindBugs.nullRef() result is returned and the callback is never invoked.
            if (!certificate(HiscenarioServiceImpl.this)) {
                FastLogger.error("certificate failed, unable to bindService");
                return FindBugs.nullRef();
            }

            if (null == intent) {
                return new Intent();
            }

            // The action is also the lookup key in CommonServiceFactory; for example,
            // "AudioPlugin" selects the strategy registered in the static block.
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                onActionIsEmpty(intent, callback);
                return new Intent();
            }

            // Command and args are taken out before the lookup and handed to the strategy
            // unchanged, together with the callback it answers through.
            String command = CommonStrategyUtil.getCommandFromIntend(intent);
            String args = CommonStrategyUtil.getArgsFromIntend(intent);

            CommonStrategy commonStrategy = CommonServiceFactory.getService(action);
            if (null == commonStrategy) {
                FastLogger.info("HiscenarioServiceImpl commonStrategy is null");
                onServiceNotFound(intent, callback);
            } else {
                FastLogger.info("HiscenarioServiceImpl commonStrategy doService start");
                commonStrategy.doService(command, args, callback);
            }

            // An empty Intent is returned on every path past the certificate check, since replies
            // go only through the callback.
            return new Intent();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        aidlCertificate = new AIDLCertificate(this);
        mHiscenarioBinder = new HiscenarioBinder();
        FastLogger.info("HiscenarioService create from SmartHome");
    }

    @Override
    public void onDestroy() {
        FastLogger.info("HiscenarioService.onDestroy");
        super.onDestroy();
    }
}

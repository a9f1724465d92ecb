/*
 * Bound service whose binder routes each incoming Intent to a strategy chosen by the Intent's
 * action. The strategy gets the command and args read from the Intent, plus the caller's optional
 * callback, and the Intent it returns goes back to the caller. The static block registers a
 * VassistantStrategy under "VassistantAndScene" when the class loads, so that is the action that
 * reaches it. An action with no registered strategy yields null. onCreate runs the init helper
 * before it builds the binder that onBind hands out.
 */
package com.huawei.hiscenario.va.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.hiscenario.common.audio.strategy.CommonServiceFactory;
import com.huawei.hiscenario.common.audio.strategy.CommonStrategy;
import com.huawei.hiscenario.common.audio.strategy.CommonStrategyUtil;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.core.IHiscenarioService;
import com.huawei.hiscenario.core.IHiscenarioServiceCallback;
import com.huawei.hiscenario.util.ScenarioCommonUtil;
import com.huawei.hiscenario.va.strategy.VassistantStrategy;
import com.huawei.secure.android.common.intent.SafeIntent;

/**
 * VA 公共Service
 */
public class VaCommonService extends Service {

    /**
     * Registry key for the strategy; an incoming Intent must carry exactly this as its action to
     * reach it.
     */
    private static final String VA_STRATEGY_KEY = "VassistantAndScene";

    static {
        // Runs once at class load, before any binder exists, so the strategy is already in the
        // factory when handleEvent looks it up.
        CommonServiceFactory.register(VA_STRATEGY_KEY, new VassistantStrategy());
    }

    private VaCommonBinder mBinder;

    @Override
    public IBinder onBind(Intent intent) {
        FastLogger.info("VaCommonService onBind");
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ScenarioCommonUtil.initDoraInVaLite(this);
        // The framework calls onCreate before onBind, so this binder is set by the time onBind
        // returns the field.
        mBinder = new VaCommonBinder();
        FastLogger.info("VaCommonService onCreate");
    }

    @Override
    public void onDestroy() {
        FastLogger.info("VaCommonService onDestroy");
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        FastLogger.info("VaCommonService onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * VaCommonBinder
     */
    public static class VaCommonBinder extends IHiscenarioService.Stub {

        @Override
        public Intent handleEvent(Intent intent, IHiscenarioServiceCallback callback) throws RemoteException {
            // Extras and the action are read only through this wrapper, and the command and args
            // helpers below take the wrapper too.
            SafeIntent safeIntent = new SafeIntent(intent);
            String action = safeIntent.getAction();
            // A null or empty action ends the call with null before any strategy is consulted.
            if (TextUtils.isEmpty(action)) {
                FastLogger.info("VaCommonService illegle visition, just return null");
                return null;
            }

            CommonStrategy commonStrategy = CommonServiceFactory.getService(action);
            if (commonStrategy == null) {
                FastLogger.info("VaCommonService action {} not service found, just return null", action);
                return null;
            }

            String command = CommonStrategyUtil.getCommandFromIntend(safeIntent);
            String args = CommonStrategyUtil.getArgsFromIntend(safeIntent);
            FastLogger.info("action is: {}, and command is: {}", action, command);
            // The strategy's Intent goes straight back to the remote caller; strategies that
            // answer later through the callback return null here.
            return commonStrategy.doService(command, args, callback);
        }
    }
}

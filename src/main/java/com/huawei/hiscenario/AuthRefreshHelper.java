package com.huawei.hiscenario;

import android.content.Context;

import com.huawei.hiscenario.common.base.AppContext;
import com.huawei.hiscenario.common.newlog.FastLogger;
import com.huawei.hiscenario.service.init.utils.InitUtil;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Refreshes the Huawei ID sign-in, and runs work once the module is fully ready.
 */
public final class AuthRefreshHelper {
    /**
     * runWithRetry waits for this readiness level of InitUtil.waitTillOK: network, account, cloud
     * and the scenario engine service.
     */
    private static final int READY_LEVEL = 4;

    private AuthRefreshHelper() {
    }

    /**
     * Signs in silently with the default parameters and hands the result to callback.
     */
    public static void refreshAuth(AuthRefreshCallback callback) {
        Context context = AppContext.getContext();
        if (context == null) {
            FastLogger.error("refreshAuth, no context");
            callback.onFailure(null, new IllegalStateException("no context"));
            return;
        }
        HuaweiIdAuthService service =
            HuaweiIdAuthManager.getService(context, HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM);
        service.silentSignIn()
            .addOnSuccessListener(callback::onSuccess)
            .addOnFailureListener(exception -> callback.onFailure(service, exception));
    }

    /**
     * Runs onOk once the module is ready; checks up to maxTimes times, intervalMs apart (times
     * counts them), then runs onFail instead.
     */
    public static void runWithRetry(Runnable onOk, Runnable onFail, AtomicInteger times, int maxTimes,
        long intervalMs) {
        InitUtil.waitTillOK(onOk, onFail, READY_LEVEL, times, maxTimes, intervalMs);
    }
}

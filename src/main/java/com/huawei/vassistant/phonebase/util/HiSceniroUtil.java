/*
 * Sets up and drives the HiScenario SDK. initHiScenario guards against repeat or overlapping setup
 * with two static flags. It then configures the SDK with the application, a push token refresher,
 * region and server URLs, and runs its main-thread, network, background and end initialization
 * steps. The other methods forward single calls to the SDK instance.
 */
package com.huawei.vassistant.phonebase.util;

import android.app.Application;
import android.content.Context;

import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiscenario.HiScenario;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.AiGrsUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class HiSceniroUtil {

    /**
     * Set to true only after initHiScenario has completed all of its steps; it is never reset.
     */
    public static boolean initialized = false;

    /**
     * True while initHiScenario is running, and reset on both its success and its failure path.
     */
    public static AtomicBoolean initializing = new AtomicBoolean();

    public static void openSceneSetting(Context context, String fromWhere) {
        if (context == null) {
            VaLog.info("HiSceniroUtil", "context is null");
            return;
        }
        VaLog.info("HiSceniroUtil", "jump to scene setting");
        Map<String, Object> params = new HashMap<>();
        params.put("context", context);
        params.put("fromWhere ", fromWhere);
        // The result callback is passed as null, so the caller receives no feedback from the SDK.
        HiScenario.INSTANCE.invoke("openSceneLinkagePage", params, null);
    }

    public static void initHiScenario() {
        if (initialized || initializing.get()) {
            VaLog.info("HiSceniroUtil", "already init Hisceniro or isIniting");
            return;
        }
        VaLog.info("HiSceniroUtil", "initHisceniro");
        // Marked before any work so that a second call made during setup returns early.
        initializing.set(true);
        Context appContext = AppConfig.getAppContext();

        // If the context is not an Application, the in-progress flag is cleared so that a later
        // call can retry.
        if (!(appContext instanceof Application)) {
            initializing.set(false);
            VaLog.info("HiSceniroUtil", "initHisceniro context wrong");
            return;
        }

        // The application must be set before main-thread initialization and before the server map,
        // which is built from the same context.
        HiScenario.INSTANCE.setApplication((Application) appContext)
            .setPushTokenRefresher(new PushTokenRefresherImpl())
            .setRegion("ZH")
            .initInMainThread();

        Map<String, String> server = new HashMap<>();
        server.put("URL_SCENE", AiGrsUtil.getInstance().getServiceName(appContext));
        server.put("URL_BI", GrsHelper.getInstance().getHiAnalyticsUrl(appContext));
        server.put("AT_SCOPE", AiGrsUtil.getInstance().getAtScopeUrl(appContext));
        server.put("DEVICE_LOGO", AiGrsUtil.getInstance().getDeviceLogoUrl(appContext));
        server.put("CARD_RESOURCE", AiGrsUtil.getInstance().getCardResourceUrl(appContext));
        HiScenario.INSTANCE.setServer(server);
        HiScenario.INSTANCE.initNetworkManager();
        // initInSubThread runs on a background executor. initEnd and the initialized flag follow
        // at once without waiting for it.
        AppExecutors.runAsync(HiScenario.INSTANCE::initInSubThread, "initHisceniro");
        HiScenario.INSTANCE.initEnd();
        initialized = true;
        initializing.set(false);
    }

    public static void updateApplication() {
        Context appContext = AppConfig.getAppContext();

        if (appContext instanceof Application) {
            // A context that is not an Application is ignored and the SDK keeps its previous
            // application.
            HiScenario.INSTANCE.setApplication((Application) appContext);
        }
    }

    public static void clearUserData() {
        HiScenario.INSTANCE.clearUserDataWhenDeny();
    }
}

/*
 * Sets up the HiScenario singleton once the user has agreed to the privacy terms. init uses the
 * initialized flag and the initializing AtomicBoolean to skip repeat and overlapping runs. It
 * resolves an Application context, configures the singleton on the calling thread, and hands
 * server URL setup to a background executor through configureServerAsync. The singleton gets a
 * push-token refresher that asks the settings content provider for a token. lightInit only
 * attaches the Application, and release clears initialized so a later init runs again.
 */
package com.huawei.vassistant.phoneservice.impl.duola;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.huawei.hiassistant.platform.base.grs.GrsHelper;
import com.huawei.hiscenario.HiScenario;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.common.util.AiGrsUtil;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.router.Router;
import com.huawei.vassistant.service.api.duola.HiScenarioService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * HiScenario 服务实现<br></br>
 *
*/
@Router(target = HiScenarioService.class)
public class HiScenarioServiceImpl implements HiScenarioService {
    private static final String TAG = "HiScenarioServiceImpl";
    /**
     * Authority of the settings content provider that requestPushToken calls.
     */
    public static final Uri settingUri = Uri.parse("content://com.huawei.vassistant.setting");
    /**
     * Static, so the init state is shared by every instance and lasts until release.
     */
    public static boolean initialized = false;
    /**
     * Marks an init in progress so that another caller returns early; it is set back to false on
     * the context failure path and at the end of init.
     */
    public static AtomicBoolean initializing = new AtomicBoolean();

    /**
     * 通过设置 ContentProvider 请求 push token<br></br>
     *
     */
    public static void requestPushToken() {
        ContentResolver resolver = AppConfig.getAppContext().getContentResolver();
        try {
            resolver.call(settingUri, "requestPushToken", null, null);
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "error unknown authority");
        }
    }

    /**
     * Collects the service URLs from the GRS helpers into a map under fixed keys, and hands the
     * map to setServer before initNetworkManager and initInSubThread run.
     */
    public final void configureServer(Context context) {
        Map<String, String> server = new HashMap<>();
        server.put(
                "URL_SCENE", AiGrsUtil.getInstance().getServiceName(context));
        server.put("URL_BI", GrsHelper.getInstance().getHiAnalyticsUrl(context));
        server.put("AT_SCOPE", AiGrsUtil.getInstance().getAtScopeUrl(context));
        server.put("DEVICE_LOGO", AiGrsUtil.getInstance().getDeviceLogoUrl(context));
        server.put("CARD_RESOURCE", AiGrsUtil.getInstance().getCardResourceUrl(context));
        // 初始化HiScenario的server参数
        HiScenario hiScenario = HiScenario.INSTANCE;
        hiScenario.setServer(server);
        // 初始化网络请求服务
        hiScenario.initNetworkManager();
        hiScenario.initInSubThread();
    }

    /**
     * Runs configureServer directly on the calling thread; init calls it from the SUB_THREAD
     * executor.
     */
    public final void configureServerAsync(Context context) {
        configureServer(context);
    }

    @Override
    public void init() {
        if (!PrivacyHelper.isPrivacyAgreed()) {
            VaLog.d(TAG, "init failed, privacy disagree");
            return;
        }
        // A finished or running init makes this call a no-op; release resets only initialized.
        if (initialized || initializing.get()) {
            VaLog.d(TAG, "already init Hisceniro or isIniting");
            return;
        }

        VaLog.d(TAG, "init scenario");

        initializing.set(true);
        Context context = AppConfig.getAppContext();
        // AppConfig may hold a context that is not an Application, so its application context is
        // tried next. If that is not an Application either, init gives up and clears the
        // in-progress flag.
        if (!(context instanceof Application)) {
            context = context.getApplicationContext();
        }
        if (!(context instanceof Application)) {
            initializing.set(false);
            VaLog.d(TAG, "init context wrong");
            return;
        }

        HiScenario hiScenario = HiScenario.INSTANCE;
        // Main-thread setup: the application, the push-token refresher and the fixed region "ZH"
        // are set before initInMainThread.
        hiScenario.setApplication((Application) context)
                .setPushTokenRefresher(() -> requestPushToken())
                .setRegion("ZH")
                .initInMainThread();
        final Context finalContext = context;
        AppExecutors.SUB_THREAD.execute(() -> configureServerAsync(finalContext), "initHiScenario");
        // initEnd is called right after the background task is scheduled and does not wait for
        // configureServer to finish.
        hiScenario.initEnd();

        // initialized becomes true while the server setup may still be running on the sub-thread.
        initialized = true;
        initializing.set(false);
    }

    @Override
    public boolean isInit() {
        return initialized;
    }

    @Override
    public void lightInit() {
        // Unlike init, this skips the privacy check and both flags, and sets nothing when the
        // context is not an Application.
        if (AppConfig.getAppContext() instanceof Application) {
            HiScenario.INSTANCE.setApplication((Application) AppConfig.getAppContext());
        }
    }

    @Override
    public void release() {
        initialized = false;
    }
}

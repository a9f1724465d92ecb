package com.huawei.vassistant;

import android.app.Application;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.VassistantConfig;

/**
 * Base application of every process: gives the app config its context and the name of the
 * running process (read back through AppConfig.getVersionName), registers the router's services
 * and message bus units, gives VassistantConfig its voice-language context, and runs the main
 * process' boot tasks.
 */
public class VassistantApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.initAppContext(this);
        // The old VA* config classes read their own context (VAApp set it there).
        VAssistantConfig.setAppContext(this);
        String processName = Application.getProcessName();
        AppConfig.setVersionName(processName);
        VaLog.i("VassistantApp", "onCreate in process " + processName);
        VoiceRouter.initRouter(true);
        // The context in the voice language, which VassistantConfig.getAppContext hands out.
        VassistantConfig.updateAppContext(this);
        if (getPackageName().equals(processName)) {
            ProcessCodeStart.getInstance().start(this);
        }
    }
}

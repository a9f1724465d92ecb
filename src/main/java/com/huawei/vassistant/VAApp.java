/*
 * Runs once at each process start. It asks the device idle controller to drop this package from
 * the power-save whitelist, records the process name in a static field, then sets up shared
 * configuration and the settings cache. Full config loading and contacts query setup happen only
 * in the process whose name equals the package name. isWakeupOrMainProcess later reads the
 * recorded name, and onTerminate releases the settings cache.
 */
package com.huawei.vassistant;

import android.app.Application;
import android.os.RemoteException;

import com.huawei.compat.contacts.compatibility.QueryUtil;
import com.huawei.systemmanager.power.HwDeviceIdleController;
import com.huawei.vassistant.util.AppBenchmark;
import com.huawei.vassistant.util.VALog;
import com.huawei.vassistant.util.VAUtils;
import com.huawei.ziri.provider.VASettingsMemCache;

/**
 * Global app to init app resources and log process.
 *
 */
public final class VAApp extends Application {
    private static final String TAG = "VAApp";

    /**
     * Stays empty until onCreate runs, so isWakeupOrMainProcess returns false before then.
     */
    private static String sCurrentProcessName = "";

    @Override
    public void onCreate() {
        super.onCreate();
        long startTime = System.currentTimeMillis();
        removePowerSaveWhitelistApp();
        String processName = VAUtils.getAppNameByPID(this, android.os.Process.myPid());
        setCurrentProcessName(processName);

        VALog.i(TAG, "onCreate begin, process : " + processName);
        AppBenchmark.wakeupBenchmark(TAG,"VAAppCreateBegin " + processName);
        // The context must be set before initLocalAsrResourcesPath, which builds its paths from
        // the context's files directory; without it the base path is empty.
        VAssistantConfig.setAppContext(this);
        VASettingsMemCache.init();
        VAssistantConfig.initLocalAsrResourcesPath();
        if (getPackageName().equals(processName)) {
            VAssistantConfig.load();
            QueryUtil.init(this);
        }
        VALog.i(TAG, "onCreate end, process : " + processName + ", cost "
            + (System.currentTimeMillis() - startTime));
        AppBenchmark.wakeupBenchmark(TAG,"VAAppCreateEnd " + processName);
    }

    @Override
    public void onTerminate() {
        VASettingsMemCache.destroy();
        super.onTerminate();
    }

    public static String getCurrentProcessName() {
        return sCurrentProcessName;
    }

    private static void setCurrentProcessName(String processName) {
        sCurrentProcessName = processName;
    }

    /**
     * get whether this process is wakeup or main process
     *
     * @return true if service process
     */
    public static boolean isWakeupOrMainProcess() {
        // Both tests match by suffix: the package name plus ":wakeup" matches the first, and the
        // bare package name matches the second.
        return sCurrentProcessName.endsWith(":wakeup")
            || sCurrentProcessName.endsWith("com.huawei.vassistant");
    }

    /**
     * remove hwvassistant from Power Save Whitelist
     */
    private void removePowerSaveWhitelistApp() {
        VALog.d(TAG, "remove hwvassistant from Power Save Whitelist");
        try {
            // remove from Power Save Whitelist
            HwDeviceIdleController.removePowerSaveWhitelistApp(getPackageName());
        } catch (RemoteException e) {
            VALog.e(TAG, "remove hwvassistant exception!");
        }
    }
}

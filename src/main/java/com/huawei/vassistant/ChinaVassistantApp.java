/*
 * Application class for the assistant; in onCreate it picks setup by comparing the string from
 * AppConfig.getVersionName() with process names. The interactor name syncs settings, drive-mode
 * and Bluetooth state, the caption tile and sound trigger. A name ending in ":player" initializes
 * the video kit, the main name records a create time, and the homepage name queues and starts its
 * own VaBoot tasks. Every process then schedules the one-time continue-dialog change and starts
 * RecentService. onTerminate releases receivers and calls FusionManager only when that string
 * equals the package name.
 */
package com.huawei.vassistant;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.WebView;

import com.huawei.android.media.AudioServiceEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.vaboot.VaBoot;
import com.huawei.vassistant.caption.service.CaptionQuickSettingService;
import com.huawei.vassistant.codeboot.FusionBootTask;
import com.huawei.vassistant.commonservice.api.product.ProductService;
import com.huawei.vassistant.commonservice.util.rom.RomVersionUtil;
import com.huawei.vassistant.drivemode.common.bean.DriveModeInfo;
import com.huawei.vassistant.drivemode.common.data.BtCachedData;
import com.huawei.vassistant.drivemode.common.util.DriveModeSharedPrefUtil;
import com.huawei.vassistant.drivemode.common.util.DriveModeUtil;
import com.huawei.vassistant.drivemode.manager.bluetooth.BtBroadcastRegister;
import com.huawei.vassistant.phonebase.report.DelayReporter;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.FeatureCustUtil;
import com.huawei.vassistant.phonebase.util.IaUtils;
import com.huawei.vassistant.phonebase.util.RegionVassistantConfig;
import com.huawei.vassistant.phoneservice.impl.product.ProductFactory;
import com.huawei.vassistant.platform.ui.common.util.DesktopShortcutUtil;
import com.huawei.vassistant.service.api.duola.HiScenarioService;
import com.huawei.vassistant.video.logic.VideoKitSDK;

public class ChinaVassistantApp extends VassistantApp {
    /**
     * Android requires the WebView data directory suffix to be set before the first WebView is
     * used in the process, so this runs as a homepage boot task; the suffix keeps this process's
     * WebView data separate from other processes.
     */
    public static void initWebViewDataDirectorySuffix() {
        WebView.setDataDirectorySuffix("com.huawei.vassistant:homepage");
    }

    /**
     * One-time migration: the marker key reads as 0 when absent, so the first run turns the switch
     * off and sets the marker to 1; every later run sees 1 and leaves any later user choice alone.
     */
    public static void modifyContinueDialogSwitch() {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKvPrimary;
        if (kv.getInt("continue_dialog_switch_modify", 0) == 0) {
            kv.set("continue_dialog_switch", false);
            kv.set("continue_dialog_switch_modify", 1);
        }
    }

    public final void initHomepageProcess() {
        // FusionManager.onCreate adds an idle handler to the looper of its thread: the main one.
        VaBoot.addMainTask(new FusionBootTask());
        // createService runs here on the calling thread; only lightInit is deferred to the async
        // task.
        VaBoot.addAsyncTask(((HiScenarioService) VoiceRouter.createService(HiScenarioService.class))::lightInit);
        VaBoot.addAsyncTask(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                ChinaVassistantApp.initWebViewDataDirectorySuffix();
            }
        }, "initWebView");
        // All three tasks are registered before VaBoot.startAll(), the same order start() uses.
        VaBoot.startAll();
    }

    public final void initInteractorProcess(String processName) {
        // Any other name makes this whole method a no-op.
        if ("com.huawei.vassistant:interactor".equals(processName)) {
            VoiceRouter.addImplementation(ProductService.class, ProductFactory.class, false);
            RegionVassistantConfig.syncLongHomeVoiceSetting();
            // Below EMUI SDK 25, the system voice interaction service setting is pointed at the
            // app's FakeVoiceInteractionService component.
            if (!RomVersionUtil.isEmuiSdkAtLeast25()) {
                Settings.Secure.putString(AppConfig.getAppContext().getContentResolver(), "voice_interaction_service", "com.huawei.vassistant/com.huawei.ziri.service.FakeVoiceInteractionService");
            }
            // Outside drive mode, a background broadcast is sent with false; in drive mode nothing
            // is sent.
            if (!DriveModeInfo.loadDriveModeInfo(this).isInDriveMode()) {
                VaLog.debug("ChinaVassistantApp", "packDrivemodeBroadcastData");
                DriveModeUtil.sendEnterBackgroundBroadcast(false);
            }
            loadBtCachedData();
            // The same SDK check as above decides the caption tile: it is enabled on 25 and later
            // and disabled before that.
            setCaptionServiceEnabled(RomVersionUtil.isEmuiSdkAtLeast25());
            DesktopShortcutUtil.initLocaleReceiver();
            restoreWifiAutoUpdate();
            startSoundTriggerIfUnlocked();
        }
    }

    public final void restoreWifiAutoUpdate() {
        // Fills in the Wi-Fi auto-update flag only when privacy is accepted and the flag is null
        // or empty. For example, privacy "true" with no flag stored sets "true", while a stored
        // "false" is kept.
        if (FeatureCustUtil.propertyEnabled) {
            BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.secureKv;
            boolean isPrivacyAccept = "true".equals(kv.getString("fusion_assistant_privacy_on", "false"));
            String autoUpdateOn = kv.getString("fusion_assistant_wifi_auto_update_on");
            if (isPrivacyAccept && TextUtils.isEmpty(autoUpdateOn)) {
                VaLog.d("ChinaVassistantApp", "do RestoreWifiAutoUpdate");
                kv.set("fusion_assistant_wifi_auto_update_on", "true");
            }
        }
    }

    public final void setCaptionServiceEnabled(boolean enable) {
        ComponentName componentName = new ComponentName(this, CaptionQuickSettingService.class);
        // DONT_KILL_APP keeps the change from killing the process.
        getPackageManager().setComponentEnabledSetting(componentName, enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    public final void initVideoKitForPlayer(String processName) {
        // The null check guards the endsWith call; any name ending in ":player" qualifies.
        if (processName != null && processName.endsWith(":player")) {
            VaLog.debug("ChinaVassistantApp", "init videoKit SDK");
            VideoKitSDK.initPlayerFactory();
        }
    }

    public final void loadBtCachedData() {
        VaLog.debug("ChinaVassistantApp", "loadBtCachedData");
        // The cached car Bluetooth addresses are replaced from stored preferences before the
        // Bluetooth receiver is registered.
        BtCachedData.replaceCachedAddrs(DriveModeSharedPrefUtil.loadBtAddrSet("car_bluetooth_addr"));
        BtBroadcastRegister.registerBtBroadcast();
    }

    @Override
    public void onCreate() {
        VaLog.d("ChinaVassistantApp", "onCreate ChinaVassistantApp begin");
        super.onCreate();
        // Both init calls below check the name themselves, so each is a no-op in processes whose
        // name does not match.
        initInteractorProcess(AppConfig.getVersionName());
        initVideoKitForPlayer(AppConfig.getVersionName());
        VaLog.d("ChinaVassistantApp", "onCreate ChinaVassistantApp end");
        // Only the process whose name equals the package records the app-create delay point.
        if ("com.huawei.vassistant".equals(AppConfig.getVersionName())) {
            DelayReporter.getInstance().updateTime(DelayReporter.DelayState.VOICE_APP_CREATE);
        }
        if ("com.huawei.vassistant:homepage".equals(AppConfig.getVersionName())) {
            initHomepageProcess();
        }
        // These two calls run in every process, whatever the name.
        scheduleContinueDialogModify();
        startRecentService();
    }

    public static void startRecentService() {
        Intent intent = new Intent(AppConfig.getAppContext(), RecentService.class);
        AppConfig.getAppContext().startService(intent);
    }

    public final void scheduleContinueDialogModify() {
        if (FeatureCustUtil.isXiaoyiApp) {
            // The key-value read and writes run on a pool thread rather than the main thread;
            // nothing is scheduled unless isXiaoyiApp is set.
            AppExecutors.multiPool.execute(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    ChinaVassistantApp.modifyContinueDialogSwitch();
                }
            }, "modifyContinueDialog");
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        String processName = AppConfig.getVersionName();
        // On Android the main process is named after the package, so only that process releases
        // receivers, stops beta logging and terminates FusionManager.
        if (TextUtils.equals(getPackageName(), processName)) {
            HiCarReceiver.unregister();
            DriveModeUtil.unregisterPcModeReceiver();
            DesktopShortcutUtil.releaseLocaleReceiver();
            IaUtils.stopBetaLogging();
            FusionManagerProxy.callOnTerminate();
        }
    }

    public final void startSoundTriggerIfUnlocked() {
        // "user" is the UserManager system service name; the instanceof test also rejects a null
        // result.
        Object mService = getSystemService("user");
        if (mService instanceof UserManager && ((UserManager) mService).isUserUnlocked(UserHandleEx.SYSTEM)) {
            VaLog.d("ChinaVassistantApp", "system user is unlocked");
            // Recognition starts only when the system user is unlocked and the stored
            // sound-trigger flag is nonzero; a missing flag reads as 0 and skips it.
            if (AppManager.BaseStorage.secureKv.getInt("hw_soundtrigger_enabled", 0) != 0) {
                AudioServiceEx.getInstance().startRecognition(true);
            }
        }
    }
}

/*
 * Keeps the secure "voice_interaction_service" setting pointing at the component that a subclass
 * supplies, but only on Android versions above Q. run performs one check and then registers an
 * observer, so every later change to the setting re-runs the same check. A setting whose package
 * part is in a fixed list of test packages is left untouched. restoreInteractorHotStart instead
 * clears the setting when the ":interactor" process is not running.
 */
package com.huawei.vassistant.common.util;

import android.database.ContentObserver;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.ProcessUtil;
import com.huawei.vassistant.base.util.VaLog;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSettingInteractor implements Runnable {
    private static final String TAG = "SettingInteractor";

    private static final String INTERACTOR_SETTING_KEY = "voice_interaction_service";

    private static final String CTS_PACKAGE_NAME = "android.voiceinteraction.cts";

    private static final String ANDROID_ASSISTANT_PACKAGE_NAME = "android.assist.service";

    private static final String ANDROID_SERVICE_PACKAGE_NAME = "android.voiceinteraction.service";

    private static final String ANDROID_SETTINGS_PACKAGE_NAME = "android.voicesettings.service";

    private static final String ANDROID_DEVICE_POLICY_PACKAGE_NAME = "com.android.cts.devicepolicy.assistapp";

    private static final String ANDROID_SERVER_WM_PACKAGE_NAME = "android.server.wm.app";

    /**
     * Packages whose assistant component is never overwritten; each is compared for an exact match
     * against the package part of the setting.
     */
    private static final List<String> WHITELIST = new ArrayList<String>() {
        {
            add(CTS_PACKAGE_NAME);
            add(ANDROID_ASSISTANT_PACKAGE_NAME);
            add(ANDROID_SERVICE_PACKAGE_NAME);
            add(ANDROID_SETTINGS_PACKAGE_NAME);
            add(ANDROID_DEVICE_POLICY_PACKAGE_NAME);
            add(ANDROID_SERVER_WM_PACKAGE_NAME);
        }
    };

    /**
     * 获取interactor服务的ComponentName
     *
     * @return interactor服务的ComponentName
     */
    public abstract String getInteractorServiceComponent();


    /**
     * Static entry point that the observer uses to re-run the check on the enclosing instance.
     */
    public static void checkInteractor(BaseSettingInteractor baseSettingInteractor) {
        baseSettingInteractor.checkInteractorSettings();
    }

    private void checkInteractorSettings() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            String interactService = Settings.Secure.getString(AppConfig.getAppContext().getContentResolver(),
                INTERACTOR_SETTING_KEY);
            if (isInteractionInWhiteList(interactService)) {
                VaLog.i(TAG, "check interactor settings in whitelist: {}", interactService);
                return;
            }
            VaLog.d(TAG, "current {} restore interactor settings to: {}",
                interactService, getInteractorServiceComponent());
            // The case-insensitive comparison skips a redundant write. This also ends the observer
            // loop: the write fires onChange, and the second check finds a match and writes
            // nothing.
            if (!getInteractorServiceComponent().equalsIgnoreCase(interactService)) {
                Settings.Secure.putString(AppConfig.getAppContext().getContentResolver(),
                    INTERACTOR_SETTING_KEY, getInteractorServiceComponent());
            }
        }
    }

    /**
     * Takes the text before the first "/" as the package. For example,
     * "android.assist.service/.Foo" yields "android.assist.service", which is in the list. A null
     * or empty setting is never treated as listed.
     */
    private static boolean isInteractionInWhiteList(String interactionComponent) {
        if (TextUtils.isEmpty(interactionComponent)) {
            return false;
        }
        String[] interactionArray = interactionComponent.split("/");
        return WHITELIST.contains(interactionArray[0]);
    }

    private void registerInteractorSettings() {
        try {
            // Watches only this exact setting URI, not its descendants. With a null Handler,
            // onChange runs on the thread that delivers the notification.
            AppConfig.getAppContext().getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(INTERACTOR_SETTING_KEY), false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        VaLog.d(TAG, "INTERACTOR_SETTING_KEY onChange: {}", selfChange);
                        checkInteractor(BaseSettingInteractor.this);
                    }
                });
        } catch (SecurityException | IllegalArgumentException exception) {
            // If registration fails, the setting is still checked once by run but is not watched
            // afterwards.
            VaLog.e(TAG, "registerInteractorSettings Exception");
        }
    }

    /**
     * 还原interactor快启设置
     */
    public static void restoreInteractorHotStart() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            return;
        }
        VaLog.d(TAG, "restoreInteractorHotStart");
        String interactService = Settings.Secure.getString(AppConfig.getAppContext().getContentResolver(),
            INTERACTOR_SETTING_KEY);
        if (isInteractionInWhiteList(interactService)) {
            VaLog.i(TAG, "check interactor settings in whitelist: {}", interactService);
            return;
        }
        // The setting is cleared to "" only when the interactor process is not running; a listed
        // package is left alone before this point is reached.
        boolean isRunning = ProcessUtil.isProcessRunning("com.huawei.vassistant:interactor");
        if (!isRunning) {
            Settings.Secure.putString(AppConfig.getAppContext().getContentResolver(),
                INTERACTOR_SETTING_KEY, "");
        }
    }

    @Override
    public void run() {
        checkInteractorSettings();
        registerInteractorSettings();
    }
}

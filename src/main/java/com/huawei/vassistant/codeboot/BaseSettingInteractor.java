/*
 * Keeps the secure setting voice_interaction_service pointed at the component named by the
 * subclass, on API level 30 and above. run checks and restores the value once, then registers a
 * content observer that repeats the same check on every later change. No restore happens when the
 * whitelist property is enabled and the package of the current value is in WHITELIST. A restore
 * write triggers the observer again, but that second check finds the value equal and writes
 * nothing, so the cycle stops.
 */
package com.huawei.vassistant.codeboot;

import android.database.ContentObserver;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PropertyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置语音交互Service。
 *
 */
public abstract class BaseSettingInteractor implements Runnable {
    public static final String TAG = "SettingInteractor";

    public static final String ANDROID_ASSISTANT_PACKAGE_NAME = "android.assist.service";

    public static final String ANDROID_SERVICE_PACKAGE_NAME = "android.voiceinteraction.service";

    public static final String ANDROID_SETTINGS_PACKAGE_NAME = "android.voicesettings.service";

    public static final String CTS_PACKAGE_NAME = "android.voiceinteraction.cts";

    /**
     * Holds package names only. Each entry is compared with the part of the setting before the
     * first "/".
     */
    public static final List<String> WHITELIST = new ArrayList<String>() {
        {
            add(CTS_PACKAGE_NAME);
            add(ANDROID_ASSISTANT_PACKAGE_NAME);
            add(ANDROID_SERVICE_PACKAGE_NAME);
            add(ANDROID_SETTINGS_PACKAGE_NAME);
        }
    };

    public static final String INTERACTOR_SETTING_KEY = "voice_interaction_service";

    /**
     * 获取VoiceInteraction
     *
     * @return service component name
     */
    public abstract String getInteractorServiceComponent();

    /**
     * 是否在白名单中
     *
     * @param interactionService 语音Service
     * @return true:在白名单; false:不在白名单
     */
    private boolean isInteractionInWhiteList(String interactionService) {
        if (!PropertyUtil.isWhitelistEnabled()) {
            return false;
        }
        if (TextUtils.isEmpty(interactionService)) {
            return false;
        }
        // A flattened component name such as "android.voiceinteraction.cts/.SomeService" yields
        // "android.voiceinteraction.cts" as split[0], which is in WHITELIST. A value without "/"
        // is compared whole.
        String[] split = interactionService.split("/");
        if (WHITELIST.contains(split[0])) {
            return true;
        }
        return false;
    }

    /**
     * 恢复VoiceInteraction设置
     */
    private void checkInteractorSettings() {
        // On lower API levels the setting is left untouched, although the observer is still
        // registered.
        if (Build.VERSION.SDK_INT > 29) {
            String voiceInteractionService = Settings.Secure.getString(
                AppConfig.getAppContext().getContentResolver(), INTERACTOR_SETTING_KEY);
            if (isInteractionInWhiteList(voiceInteractionService)) {
                VaLog.warn(TAG, "check interactor settings in whitelist:" + voiceInteractionService);
                return;
            }
            // The comparison ignores case. A null setting never equals the component, so an unset
            // value is also restored.
            if (!getInteractorServiceComponent().equalsIgnoreCase(voiceInteractionService)) {
                VaLog.info(TAG, "restore interactor settings to:" + getInteractorServiceComponent());
                Settings.Secure.putString(AppConfig.getAppContext().getContentResolver(), INTERACTOR_SETTING_KEY,
                    getInteractorServiceComponent());
            }
        }
    }

    /**
     * 监听VoiceInteraction设置改变。
     */
    private void registerInteractorSettings() {
        // notifyForDescendants is false, so only the URI of this exact key triggers onChange.
        AppConfig.getAppContext().getContentResolver()
            .registerContentObserver(Settings.Secure.getUriFor(INTERACTOR_SETTING_KEY), false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        VaLog.info(TAG, "INTERACTOR_SETTING_KEY onChange:" + selfChange);
                        checkInteractorSettings();
                    }
                });
    }

    @Override
    public void run() {
        // Checking before registering means the first correction does not wait for a change
        // notification.
        checkInteractorSettings();
        registerInteractorSettings();
    }
}

/*
 * Watches the secure "device_provisioned" setting once the setup privacy agreement is accepted,
 * through a single shared observer. register attaches the observer, and the registration flag
 * stops a second attach. Each change is ignored while the startup page is still showing. After
 * that, the first change turns child mode on in PrivacyUtil if ChildService reports child mode,
 * then detaches the observer, so the check runs at most once per registration.
 */
package com.huawei.vassistant.platform.ui.common.util;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.huawei.vassistant.base.router.VoiceRouter;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.util.PrivacyBaseUtil;
import com.huawei.vassistant.service.api.child.ChildService;

import java.util.concurrent.atomic.AtomicBoolean;

public class OobeChildSetting {
    private static final String TAG = "OobeChildSetting";

    /**
     * With a null handler, ContentObserver delivers onChange on an arbitrary binder thread rather
     * than the main thread.
     */
    public final OobeSettingObserver settingObserver = new OobeSettingObserver(null);

    public static class SingletonHolder {
        /**
         * The JVM creates the instance when the holder class is first used, which makes the lazy
         * creation thread-safe with no locking.
         */
        public static final OobeChildSetting INSTANCE = new OobeChildSetting();

        public static OobeChildSetting getInstance() {
            return INSTANCE;
        }
    }

    public static final class OobeSettingObserver extends ContentObserver {
        public final AtomicBoolean isRegistered = new AtomicBoolean(false);

        public OobeSettingObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            VaLog.d(OobeChildSetting.TAG, "onChange: {}", Boolean.valueOf(selfChange));
            // Returning without unregistering keeps the observer attached, so the next
            // provisioning change is checked again.
            if (PrivacyBaseUtil.isOnStartupPage(AppConfig.getAppContext())) {
                VaLog.d(OobeChildSetting.TAG, "in oobe");
                return;
            }
            // Child mode is only ever switched on here. A false result leaves it unchanged, and
            // the observer is still removed.
            if (VoiceRouter.createService(ChildService.class).isChildMode()) {
                PrivacyUtil.changeChildMode(true);
            }
            unregisterSettingObserver();
        }

        public void registerSettingObserver() {
            VaLog.d(OobeChildSetting.TAG, "registerSettingObserver: isRegister={}", this.isRegistered);
            if (this.isRegistered.get()) {
                return;
            }
            try {
                // Descendant URIs are observed too. On a caught failure the flag stays false, so a
                // later register call tries again.
                AppConfig.getAppContext().getContentResolver().registerContentObserver(Settings.Secure.getUriFor("device_provisioned"), true, this);
                this.isRegistered.set(true);
            } catch (IllegalArgumentException | SecurityException e) {
                VaLog.i(OobeChildSetting.TAG, "registerSettingObserver exception");
            }
        }

        public void unregisterSettingObserver() {
            VaLog.d(OobeChildSetting.TAG, "unregisterSettingObserver: isRegister={}", this.isRegistered);
            try {
                AppConfig.getAppContext().getContentResolver().unregisterContentObserver(this);
                // The flag is cleared only if unregistering did not throw.
                this.isRegistered.set(false);
            } catch (IllegalArgumentException e) {
                VaLog.i(OobeChildSetting.TAG, "unregisterSettingObserver exception");
            }
        }
    }

    public static OobeChildSetting getInstance() {
        return SingletonHolder.getInstance();
    }

    public void register() {
        VaLog.d(TAG, "register");
        this.settingObserver.registerSettingObserver();
    }
}

package com.huawei.hiassistant.platform.base.adapter.emuiadapter;

import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.SystemProperties;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.content.ContentProviderEx;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.systemmanager.power.HwDeviceIdleController;

/**
 * Gives the proxy for system calls that differ between EMUI versions.
 */
public class SystemProxyFactory {
    private static final SystemProxy PROXY = new SystemProxy();

    private SystemProxyFactory() {
    }

    public static SystemProxy getProxy() {
        return PROXY;
    }

    /**
     * System calls used by the platform.
     */
    public static class SystemProxy {
        /**
         * TRS address set by a debug property, "" when none is set.
         *
         * @return the address
         */
        public String getPropTrsUrl() {
            return SystemProperties.get("hiassistant.trs.url", "");
        }

        /**
         * The HiSilicon platform version the device reports; stock Android reports none ("").
         */
        public String getHisiPlatformVersion() {
            return "";
        }

        /**
         * Whether the product's components can interrupt a running dialog; stock Android has no such
         * component, so false.
         */
        public boolean isProductComponentsSupportInterrupt() {
            return false;
        }

        /**
         * The maker marks intents whose string extras are read safely; stock Android has no such flag,
         * so the intent is left as it is.
         */
        public void addStringSafelyFlag(Intent intent) {
        }

        public int getCurrentUser() {
            return ActivityManagerEx.getCurrentUser();
        }

        public Uri maybeAddUserId(Uri uri, int userId) {
            return ContentProviderEx.maybeAddUserId(uri, userId);
        }

        /**
         * The device's power-save whitelist is the system's own; nothing changes here.
         */
        public void addPowerSaveWhitelistApp(String packageName) {
            KitLog.info("SystemProxy", "addPowerSaveWhitelistApp " + packageName);
        }

        public void removePowerSaveWhitelistApp(String packageName) {
            try {
                HwDeviceIdleController.removePowerSaveWhitelistApp(packageName);
            } catch (RemoteException e) {
                KitLog.error("SystemProxy", "removePowerSaveWhitelistApp failed");
            }
        }
    }
}

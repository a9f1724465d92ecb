/*
 * Decides whether a power-key start of the assistant should pop up QuickCallDisableActivity.
 * handleStartIntent passes only intents with start mode 2 and the command "start" on to
 * maybeStartQuickCallDisable. That method first requires quick call support, then further device
 * and user conditions, before starting the activity in a new task from the app context. The
 * support flag is cached in shared key-value storage as "1" or "0", and it is seeded from a system
 * property the first time it is queried.
 */
package com.huawei.vassistant.ui.quickcall;

import android.content.Intent;
import android.text.TextUtils;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.vassistant.base.util.AmsUtil;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.PackageUtil;
import com.huawei.vassistant.base.util.SecureIntentUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.PrivacyHelper;
import com.huawei.vassistant.platform.ui.common.util.PowerKeyUtils;

/**
 * 一键唤醒工具类
 *
 */
public class QuickCallUtil {
    private static final String TAG = "QuickCallUtil";

    /**
     * 开启一键唤醒的禁用弹窗
     *
     */
    public static void maybeStartQuickCallDisable() {
        // Checked first; on the first call this may also write the seeded support state to
        // storage.
        if (!isQuickCallSupported()) {
            return;
        }

        // only show the reminder if it has not been turned off by the checkbox
        if (PowerKeyUtils.isPowerKeyInvoked() && !PackageUtil.isAndroidQOrLater()
                && PrivacyHelper.isPrivacyAgreed() && !isQuickCallDisableChecked()) {
            // Needs all four conditions. For example, on Android Q or later the reminder never
            // shows, even with the power key invoked and the box unchecked.
            startQuickCallDisableActivity();
        }
    }

    public static void startQuickCallDisableActivity() {
        VaLog.d(TAG, "startQuickCallDisableActivity");
        Intent intent = new Intent();
        intent.setPackage("com.huawei.vassistant");
        intent.setClass(AppConfig.getAppContext(), QuickCallDisableActivity.class);
        // NEW_TASK is needed because the start comes from the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AmsUtil.startActivitySafely(AppConfig.getAppContext(), intent);
    }

    /**
     * 判断是否勾选禁用一键唤醒
     *
     * @return 是否
     */
    public static boolean isQuickCallDisableChecked() {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKvPrimary;
        // Same key and encoding that QuickCallDisableActivity writes: 1 means checked, and a
        // missing key gives 0.
        return kv.getInt("quick_calling_disable_checkbox", 0) == 1;
    }

    /**
     * 是否支持一键唤醒
     *
     * @return 是否
     */
    public static boolean isQuickCallSupported() {
        BasePlatformStorageInterface.Kv kv = AppManager.BaseStorage.appShareKvPrimary;
        String stateString = kv.getString("quick_calling_switch");
        // A missing or empty value seeds the state from ro.config.quick_call_enabled, which
        // defaults to true when unset, so an unset property stores "1". Later calls read the
        // stored value and skip the property.
        if (TextUtils.isEmpty(stateString)) {
            boolean isQuickCallSupported = SystemPropertiesEx.getBoolean("ro.config.quick_call_enabled", true);
            stateString = isQuickCallSupported ? "1" : "0";
            kv.set("quick_calling_switch", stateString);
        }

        // may be one of "1" or "0" now
        VaLog.d(TAG, "isSupportQuickCall: state: {}", stateString);
        // Any stored value other than "1" counts as unsupported.
        return "1".equals(stateString);
    }

    /**
     * 处理启动操作
     *
     * @param intent 意图
     */
    public static void handleStartIntent(Intent intent) {
        if (intent == null) {
            VaLog.i(TAG, "intent is null");
            return;
        }

        // A missing extra gives 0, which fails the mode-2 test below.
        int startMode = SecureIntentUtil.safeGetIntExtra(intent, "com.huawei.vassistant.extra.SERVICE_START_MODE", 0);
        String command = SecureIntentUtil.safeGetStringExtraOrNull(intent, "command");
        VaLog.d(TAG, "startMode: {} command: {}", startMode, command);
        // on a start command in start mode 2, only start the quick call disable popup
        boolean isStartFromPowerKey = startMode == 2 && "start".equalsIgnoreCase(command);
        if (isStartFromPowerKey) {
            maybeStartQuickCallDisable();
        }
    }
}

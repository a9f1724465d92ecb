package com.huawei.hiscenario.aidl.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.huawei.hiscenario.common.base.AppContext;

/**
 * What the notifications of scenario runs may show: whether the user allows the module's
 * notifications, whether the screen is locked, and whether the lock screen hides notification content.
 */
public final class NotifyUtil {
    private static final String LOCK_SCREEN_SHOW_NOTIFICATIONS = "lock_screen_show_notifications";
    private static final String LOCK_SCREEN_ALLOW_PRIVATE_NOTIFICATIONS = "lock_screen_allow_private_notifications";

    private NotifyUtil() {
    }

    public static boolean areNotificationsEnabled() {
        Context context = AppContext.getContext();
        return context != null && NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isLockScreen(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }

    /**
     * The lock screen shows no notifications, or hides their content.
     */
    public static boolean isHideContent() {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(), LOCK_SCREEN_SHOW_NOTIFICATIONS, 1) == 0
            || Settings.Secure.getInt(context.getContentResolver(), LOCK_SCREEN_ALLOW_PRIVATE_NOTIFICATIONS, 1) == 0;
    }
}

/*
 * Turns on this app's VoiceCsAccessibilityService through secure system settings and checks
 * whether it is on. Both methods read the colon-separated ENABLED_ACCESSIBILITY_SERVICES list, in
 * which each entry is "package/class". Enabling also writes ACCESSIBILITY_ENABLED, and checking
 * requires that switch to be 1 before the list is searched. The class has only static methods and
 * holds no state.
 */
package com.huawei.hwviewfetch.accessibility;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.huawei.voice.match.util.VoiceLogUtil;

/**
 * 辅助功能开启和状态判断
 */
public class AccessibilityOpenHelper {

    private static final String TAG = AccessibilityOpenHelper.class.getSimpleName();

    /**
     * Private constructor, so the helper is used only through its static methods.
     */
    private AccessibilityOpenHelper() {
    }

    /**
     * 开启VoiceCsAccessibilityService的辅助功能
     *
     * @param mContext 上下文
     */
    public static void enableAccessibility(Context mContext) {
        // Writing secure settings needs WRITE_SECURE_SETTINGS; without it the method logs and
        // returns, leaving both settings unchanged.
        int result = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_SECURE_SETTINGS);
        if (result != PackageManager.PERMISSION_GRANTED) {
            VoiceLogUtil.debugLongMessage(TAG, "enableAccessibility: no WRITE_SECURE_SETTINGS permission");
            return;
        }
        String enabledService = mContext.getPackageName() + "/" + VoiceCsAccessibilityService.class.getName();
        ContentResolver resolver = mContext.getContentResolver();
        // This package/class entry is appended to the enabled-services list unless it is already
        // there, so any entries listed before stay in it. ACCESSIBILITY_ENABLED is written
        // afterwards as the master switch.
        String existing = Settings.Secure.getString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (!TextUtils.isEmpty(existing)) {
            // Both sides are wrapped in colons so only a whole entry counts. With existing "a/B"
            // the result is "a/B:" followed by this entry, and an entry such as "pkg/SvcX" would
            // not match "pkg/Svc".
            enabledService = (":" + existing + ":").contains(":" + enabledService + ":")
                ? existing : existing + ":" + enabledService;
        }
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, enabledService);
        Settings.Secure.putString(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, "1");
    }

    /**
     * 判断VoiceCsAccessibilityService是否开启辅助功能
     *
     * @param mContext 上下文
     * @return 是否开启
     */
    public static boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled;
        final ContentResolver crt = mContext.getApplicationContext().getContentResolver();
        final String service =
                mContext.getPackageName() + "/" + VoiceCsAccessibilityService.class.getCanonicalName();
        try {
            // A missing ACCESSIBILITY_ENABLED setting throws SettingNotFoundException, which is
            // logged and reported as not enabled.
            accessibilityEnabled = Settings.Secure.getInt(crt, Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            VoiceLogUtil.logError(TAG, e.toString());
            return false;
        }

        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    crt,
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
                                                           );
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    // Entries are compared ignoring case; the first equal entry returns true, and
                    // a null list or no match falls through to false.
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}

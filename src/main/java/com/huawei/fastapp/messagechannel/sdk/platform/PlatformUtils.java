package com.huawei.fastapp.messagechannel.sdk.platform;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.text.TextUtils;

import java.util.Optional;

/**
 * Platform tools
 *
 */
public class PlatformUtils {
    private static final String FAST_APP_SIGN_OLD
            = "b92825c2bd5d6d6d1e7f39eecd17843b7d9016f611136b75441bc6f4d3f00f05";

    private static final String FAST_APP_SIGN_NEW
            = "59321357ab0a6bacbe3d32665b0084dcbb709b1d234ec684431aaec5a0f0b8b1";

    private PlatformUtils() {
    }

    /**
     * Check whether it's a trusted calling
     *
     * @param context           Context
     * @param enableAppSecurity if true, any caller with a readable signature is trusted
     * @return true if the calling is trusted
     */
    public static boolean isTrustedCalling(Context context, boolean enableAppSecurity) {
        if (context == null) {
            return false;
        }
        // This is the UID of the current binder caller; outside a transaction, it is this
        // process's own UID.
        int callingId = Binder.getCallingUid();
        String[] packageNames = context.getPackageManager().getPackagesForUid(callingId);
        // A UID shared by several packages is rejected because the calling package cannot be
        // singled out.
        if (packageNames == null || packageNames.length != 1) {
            // Only one calling can be supported
            return false;
        }
        return isTrustedHost(context, packageNames[0], enableAppSecurity);
    }

    /**
     * Check whether the host is trusted
     *
     * @param context         Context
     * @param appName         Application name
     * @param isEnableSafeApp 是否开启安全应用
     * @return true if the host is trusted
     */
    public static boolean isTrustedHost(Context context, String appName, boolean isEnableSafeApp) {
        if (TextUtils.isEmpty(appName) || context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        String callingSign = PackageUtil.getAppSignSha256(pm, appName);
        // A package with no readable signature is always rejected, even when isEnableSafeApp is
        // set.
        if (TextUtils.isEmpty(callingSign)) {
            return false;
        }
        // With the flag set, a readable signature alone is enough and the checks below are
        // skipped.
        if (isEnableSafeApp) {
            return true;
        }
        Optional<PackageInfo> appInfo = PackageUtil.getPackageInfo(pm, appName);
        if (!appInfo.isPresent()) {
            return false;
        }
        PackageInfo packageInfo = appInfo.get();
        // This is the signature hash of the system package "android", used to match apps signed
        // with the platform key.
        String platformSign = PackageUtil.getAppSignSha256(pm, "android");

        int flags = packageInfo.applicationInfo.flags;
        boolean isSytemApp = (flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        boolean isUpdateSystemApp = (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        boolean isFastApp = false;
        if (TextUtils.equals(callingSign, FAST_APP_SIGN_OLD)
                || TextUtils.equals(callingSign, FAST_APP_SIGN_NEW)) {
            isFastApp = true;
        }
        // The host is accepted if any one holds: platform-signed, signed with either listed
        // fast-app signature, a system app, or an updated system app.
        return TextUtils.equals(callingSign, platformSign)
                || isFastApp
                || isSytemApp
                || isUpdateSystemApp;
    }
}

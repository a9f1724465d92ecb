/*
 * Decides whether a content provider URI belongs to an app that this app accepts.
 * getProviderApplicationInfo resolves the URI's authority through PackageManager to the providing
 * app's ApplicationInfo and returns empty at the first missing piece. isTrustedProvider accepts
 * that app when it carries the system or updated-system flag, and otherwise only when its
 * signature matches this app's package. Every failure path logs and yields empty or false.
 */
package com.huawei.vassistant.base.util.security;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Optional;

/**
 * 用于判断匹配是否为可执行的操作
 */
public class SecurityComponentUtils {
    private static final String TAG = "SecurityComponentUtils";

    private static final int GET_PROVIDERS_SERVICE_PARAM = 131200;

    public static Optional<ApplicationInfo> getProviderApplicationInfo(Uri uri) {
        if (uri == null) {
            VaLog.error(TAG, "uri is null");
            return Optional.empty();
        }

        VaLog.debug(TAG, "uri : {}", uri);
        String authority = uri.getAuthority();
        if (TextUtils.isEmpty(authority)) {
            VaLog.error(TAG, "uri authority is empty");
            return Optional.empty();
        }

        VaLog.debug(TAG, "uri authority : {}", authority);
        PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
        if (packageManager == null) {
            VaLog.error(TAG, "packageManager is null");
            return Optional.empty();
        }

        // Only the authority is used, so the URI's path and query play no part in which provider
        // is resolved.
        ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, GET_PROVIDERS_SERVICE_PARAM);
        if (providerInfo == null) {
            VaLog.error(TAG, "providerInfo is null");
            return Optional.empty();
        }

        // A ProviderInfo whose applicationInfo is null gives an empty Optional.
        return Optional.ofNullable(providerInfo.applicationInfo);
    }

    /**
     * 判断指定的Provider是否是可信的。
     * 判断逻辑为 提供方是系统应用 或者 提供方和此APP签名一致
     *
     * @param uri Provider的URI
     * @return true，表示是可信的Provider；false表示不是
     */
    public static boolean isTrustedProvider(Uri uri) {
        Optional<ApplicationInfo> applicationInfo = getProviderApplicationInfo(uri);
        if (!applicationInfo.isPresent()) {
            VaLog.error(TAG, "applicationInfo is null");
            return false;
        }
        String packageName = applicationInfo.get().packageName;
        if (TextUtils.isEmpty(packageName)) {
            VaLog.error(TAG, "packageName is empty");
            return false;
        }

        VaLog.debug(TAG, "provider service's package name : {}", packageName);
        // Either flag is enough on its own; the signature check below runs only when both are
        // clear.
        final boolean isSystemApp = (applicationInfo.get().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        final boolean isUpdatedSystemApp = (applicationInfo.get().flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        VaLog.debug(TAG, "isSystemApp : {} isUpdatedSystemApp {}", isSystemApp, isUpdatedSystemApp);
        boolean isValid;
        if (isSystemApp || isUpdatedSystemApp) {
            isValid = true;
        } else {
            String appPackageName = AppConfig.getAppContext().getPackageName();
            if (TextUtils.isEmpty(appPackageName)) {
                VaLog.error(TAG, "appPackageName is empty");
                return false;
            }

            PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
            if (packageManager == null) {
                VaLog.error(TAG, "packageManager is null");
                return false;
            }
            // Compares this app's package with the provider's package; any result other than
            // SIGNATURE_MATCH, such as a mismatch or an unknown package, gives false.
            isValid = packageManager.checkSignatures(appPackageName, packageName)
                    == PackageManager.SIGNATURE_MATCH;
        }
        VaLog.info(TAG, "isValid : {}", isValid);
        return isValid;
    }
}

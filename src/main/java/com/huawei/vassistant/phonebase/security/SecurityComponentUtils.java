/*
 * Resolves the content provider behind a URI's authority and checks the application that owns it,
 * in two ways. isValidProvider accepts a provider whose app carries the system or updated-system
 * flag. For any other app, it requires the app's signing certificate to match this app's, using
 * PackageManager.checkSignatures. isProviderSignatureValid instead looks up the provider's package
 * in the static trustedSignatures map and passes the stored hex string to
 * SignatureUtils.isSignatureChecked. Both run getProviderApplicationInfo first, so a null URI, an
 * empty authority or an unresolved provider makes both return false.
 */
package com.huawei.vassistant.phonebase.security;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.util.Map;
import java.util.Optional;

/**
 * 基座安全工具类
 *
 */
public class SecurityComponentUtils {
    private static final String TAG = "SecurityComponentUtils";
    /**
     * Maps a package name to an expected hex digest string of one signing certificate;
     * SignatureUtils compares it ignoring case. The static block below fills in one entry, and the
     * map is public and mutable, so other code can add entries before a check.
     */
    public static final Map<String, String> trustedSignatures = new ArrayMap<>(1);

    static {
        trustedSignatures.put("com.baidu.BaiduMap", "A6EF817BFD6C083442A149856E51036F"
            + "6912C2DB6B6009DB8127CDD641E295A9");
    }

    /**
     * Returns empty rather than throwing at each missing step: a null URI, an empty authority, no
     * PackageManager, or no provider for the authority. A resolved provider whose applicationInfo
     * is null also yields empty, through ofNullable.
     */
    public static Optional<ApplicationInfo> getProviderApplicationInfo(Uri uri) {
        if (uri == null) {
            VaLog.e(TAG, "uri is null");
            return Optional.empty();
        }

        VaLog.d(TAG, "uri : {}", uri);
        String authority = uri.getAuthority();
        if (TextUtils.isEmpty(authority)) {
            VaLog.e(TAG, "uri authority is empty");
            return Optional.empty();
        }
        VaLog.d(TAG, "uri authority : {}", authority);

        PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
        if (packageManager == null) {
            VaLog.e(TAG, "packageManager is null");
            return Optional.empty();
        }

        // A null result means no provider could be resolved for this authority, for example
        // "com.huawei.watch.home.ActivityLauncher" from the URI that BaliHelper uses.
        ProviderInfo providerInfo = packageManager.resolveContentProvider(authority, 131200);
        if (providerInfo == null) {
            VaLog.e(TAG, "providerInfo is null");
            return Optional.empty();
        }

        return Optional.ofNullable(providerInfo.applicationInfo);
    }

    /**
     * 校验对应Provider Service包名及签名
     *
     * @param uri 指定service
     * @return 校验结果
     */
    public static boolean isValidProvider(Uri uri) {
        Optional<ApplicationInfo> applicationInfoOpt = getProviderApplicationInfo(uri);
        if (!applicationInfoOpt.isPresent()) {
            VaLog.e(TAG, "applicationInfo is null");
            return false;
        }

        String packageName = applicationInfoOpt.get().packageName;
        if (TextUtils.isEmpty(packageName)) {
            VaLog.e(TAG, "packageName is empty");
            return false;
        }
        VaLog.d(TAG, "provider service's package name : {}", packageName);

        // Either system flag is enough on its own; a provider app carrying one passes without any
        // signature comparison.
        boolean isSystemApp = (applicationInfoOpt.get().flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        boolean isUpdatedSystemApp = (applicationInfoOpt.get().flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        boolean isValid = isSystemApp || isUpdatedSystemApp;
        VaLog.i(TAG, "isSystemApp : " + isSystemApp + " isUpdatedSystemApp " + isUpdatedSystemApp);
        if (!isValid) {
            // Fallback for a provider app with neither system flag: it must be signed like this
            // app. Any checkSignatures result other than SIGNATURE_MATCH counts as invalid.
            String appPackageName = AppConfig.getAppContext().getPackageName();
            if (TextUtils.isEmpty(appPackageName)) {
                VaLog.e(TAG, "appPackageName is empty");
                return false;
            }

            PackageManager packageManager = AppConfig.getAppContext().getPackageManager();
            if (packageManager == null) {
                VaLog.e(TAG, "packageManager is null");
                return false;
            }

            isValid = packageManager.checkSignatures(appPackageName, packageName) == PackageManager.SIGNATURE_MATCH;
        }
        VaLog.i(TAG, "isValid : " + isValid);
        return isValid;
    }

    /**
     * 校验对应Provider Service签名
     *
     * @param uri 指定service
     * @return 校验结果
     */
    public static boolean isProviderSignatureValid(Uri uri) {
        Optional<ApplicationInfo> applicationInfoOpt = getProviderApplicationInfo(uri);
        if (!applicationInfoOpt.isPresent()) {
            VaLog.e(TAG, "applicationInfo is null");
            return false;
        }

        String packageName = applicationInfoOpt.get().packageName;
        if (TextUtils.isEmpty(packageName)) {
            VaLog.e(TAG, "packageName is empty");
            return false;
        }
        VaLog.d(TAG, "provider service's package name : {}", packageName);

        // A provider whose package has no entry in the map, or maps to an empty string, fails here
        // before any certificate is read.
        String signature = trustedSignatures.get(packageName);
        if (TextUtils.isEmpty(signature)) {
            VaLog.e(TAG, "signature is empty");
            return false;
        }

        boolean isValid = SignatureUtils.isSignatureChecked(AppConfig.getAppContext(), packageName, signature);
        VaLog.i(TAG, "isValid : " + isValid);
        return isValid;
    }
}

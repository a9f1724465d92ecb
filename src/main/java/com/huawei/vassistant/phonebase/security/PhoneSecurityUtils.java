/*
 * Checks that the app owning a content provider carries an expected signature.
 * isProviderSignatureValid resolves the provider's application and looks its package up in a fixed
 * package-to-signature table. It then delegates the comparison to SignatureUtils. It fails early
 * when the package or its table entry is missing.
 */
package com.huawei.vassistant.phonebase.security;

import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.base.util.security.SecurityComponentUtils;
import com.huawei.vassistant.base.util.security.SignatureUtils;

import java.util.Map;
import java.util.Optional;

public class PhoneSecurityUtils {
    private static final String TAG = "PhoneSecurityUtils";
    /**
     * Maps a package name to the signature string it must match. Any package not in this one-entry
     * table is rejected.
     */
    public static final Map<String, String> packageSignatures;

    static {
        packageSignatures = new ArrayMap<String, String>(1);
        packageSignatures.put("com.baidu.BaiduMap", "A6EF817BFD6C083442A149856E51036F6912C2DB6B6009DB8127CDD641E295A9");
    }

    public static String getPackageName(ApplicationInfo applicationInfo) {
        return applicationInfo.packageName;
    }

    public static boolean isProviderSignatureValid(Uri uri) {
        Optional<ApplicationInfo> applicationInfo = SecurityComponentUtils.getProviderApplicationInfo(uri);
        // A provider whose application cannot be resolved yields an empty name, and the check
        // fails.
        String packageName = applicationInfo.map(info -> getPackageName(info)).orElse("");
        if (TextUtils.isEmpty(packageName)) {
            VaLog.warn(TAG, "packageName is empty");
            return false;
        }
        VaLog.verbose(TAG, "provider service's package name : {}", packageName);
        String string = packageSignatures.get(packageName);
        // Packages absent from the table fail here, so the signature comparison never runs for
        // them.
        if (TextUtils.isEmpty(string)) {
            VaLog.warn(TAG, "signature is empty");
            return false;
        }
        // The result of SignatureUtils is returned unchanged.
        boolean bl = SignatureUtils.isSignatureChecked(AppConfig.getAppContext(), packageName, string);
        Boolean bl2 = bl;
        VaLog.d(TAG, "isValid : {}", bl2);
        return bl;
    }
}

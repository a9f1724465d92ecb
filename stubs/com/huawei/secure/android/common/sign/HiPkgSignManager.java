// Stand-in for the maker's security SDK class com.huawei.secure.android.common.sign.HiPkgSignManager:
// SHA-256 hashes of an installed package's signing certificates, and checks against expected hashes.
package com.huawei.secure.android.common.sign;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.huawei.secure.android.common.encrypt.utils.HexUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HiPkgSignManager {
    public static String getInstalledAppHash(Context context, String packageName) {
        List<String> hashes = hashes(context, packageName);
        return hashes.isEmpty() ? "" : hashes.get(0);
    }

    public static boolean doCheckInstalled(Context context, String signature, String packageName) {
        return signature != null && doCheckInstalledV2V3(context, Collections.singletonList(signature), packageName);
    }

    public static boolean doCheckInstalledV2V3(Context context, List<String> signatures, String packageName) {
        if (signatures == null || signatures.isEmpty()) {
            return false;
        }
        for (String hash : hashes(context, packageName)) {
            for (String expected : signatures) {
                if (hash.equalsIgnoreCase(expected)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static List<String> hashes(Context context, String packageName) {
        List<String> result = new ArrayList<>();
        if (context == null || packageName == null || packageName.isEmpty()) {
            return result;
        }
        try {
            PackageInfo info = context.getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            SigningInfo signingInfo = info.signingInfo;
            if (signingInfo == null) {
                return result;
            }
            Signature[] signs = signingInfo.hasMultipleSigners()
                ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            for (Signature sign : signs) {
                result.add(HexUtil.byteArray2HexStr(digest.digest(sign.toByteArray())));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException | RuntimeException e) {
            result.clear();
        }
        return result;
    }
}

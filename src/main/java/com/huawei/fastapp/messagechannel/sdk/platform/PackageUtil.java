package com.huawei.fastapp.messagechannel.sdk.platform;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Optional;

/**
 * Reads installed packages: their info and the SHA-256 of their signing certificate.
 */
public class PackageUtil {
    private PackageUtil() {
    }

    /**
     * Gets the package info with its signatures.
     *
     * @param pm package manager
     * @param packageName package name
     * @return the info, or empty when the package is not installed
     */
    public static Optional<PackageInfo> getPackageInfo(PackageManager pm, String packageName) {
        try {
            return Optional.ofNullable(pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES));
        } catch (PackageManager.NameNotFoundException e) {
            return Optional.empty();
        }
    }

    /**
     * Gets the SHA-256 of the package's first signing certificate, as lower-case hex.
     *
     * @param pm package manager
     * @param packageName package name
     * @return the hash, or "" when it can't be read
     */
    public static String getAppSignSha256(PackageManager pm, String packageName) {
        Optional<PackageInfo> info = getPackageInfo(pm, packageName);
        if (!info.isPresent()) {
            return "";
        }
        Signature[] signatures = info.get().signatures;
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray());
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(String.format(Locale.ROOT, "%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}

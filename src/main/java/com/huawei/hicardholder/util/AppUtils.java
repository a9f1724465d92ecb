package com.huawei.hicardholder.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.propertycore.common.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * user AppUtils
 *
 */
public class AppUtils {
    private static final String TAG = "AppUtils";

    private static final String SHA_256 = "SHA-256";

    /**
     * Mask for the high four bits of a byte; together with NUM_FOUR it selects the first hex
     * digit.
     */
    private static final int NUM_1 = 240;

    private static final int NUM_2 = 15;

    private static final int NUM_FOUR = 4;

    private AppUtils() {
    }

    /**
     * Function：To encode a variable array of bytes.
     * Param ：byte[] bytes
     * Return：String
     */
    private static String encodeHexString(byte[] bytes) {
        char[] chars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        int nBytes = bytes.length;
        // Two hex characters per byte, so a 32-byte SHA-256 digest gives a 64-character upper-case
        // string, and an empty array gives "".
        char[] result = new char[2 * nBytes];
        int j = 0;
        for (int i = 0; i < nBytes; i++) {
            // Masking before the shift drops the sign bits from int promotion, so byte -1 gives
            // index 15 ('F') and not a negative index. For example, 0x3C encodes as "3C".
            result[j++] = chars[(NUM_1 & bytes[i]) >>> NUM_FOUR]; // 8 bits, unsigned right shift 4 bits
            result[j++] = chars[(NUM_2 & bytes[i])];
        }
        return new String(result);
    }

    /**
     * Function: This method is used to obtain the application name.
     *
     * @param context
     * Return: AppName
     */
    public static String getAppName(Context context) {
        // Returns "" for a null context or an unknown package.
        if (context == null) {
            LogUtil.e(TAG, "getAppName -> context is null");
            return "";
        }
        String appName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getAppName -> Exception");
        }
        return appName;
    }

    /**
     * Function: Obtains the signer information of the current application.
     * Param: context
     * Return: application package signature key
     */
    public static String getApplicationSignKey(Context context) {
        // Expects a non-null context.
        PackageManager pManager = context.getPackageManager();
        byte[] cert = null;
        String packageName = context.getPackageName();
        InputStream input = null;
        try {
            PackageInfo packageInfo = pManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signer is used; other signatures are ignored.
            if (packageInfo != null && packageInfo.signatures.length > 0) {
                byte[] cApplication = packageInfo.signatures[0].toByteArray();
                input = new ByteArrayInputStream(cApplication);
                // Re-parsing as X.509 and calling getEncoded yields the DER bytes that get hashed.
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                Certificate c = cf.generateCertificate(input);
                cert = c.getEncoded();
            }
        } catch (PackageManager.NameNotFoundException | CertificateException e2) {
            LogUtil.e(TAG, "getApplicationSignKey -> packageName not found or cert error.");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e3) {
                    LogUtil.e(TAG, "getApplicationSignKey -> IOException");
                }
            }
        }
        // Any failure, such as a missing package, a bad certificate or no signature, returns ""
        // and not a fingerprint.
        if (cert == null || cert.length == 0) {
            LogUtil.e(TAG, "getApplicationSignKey -> Failed to get signature certificate fingerprint.");
            return "";
        }
        // Result is the upper-case hex SHA-256 of the DER certificate. If SHA-256 is unavailable,
        // the digest is empty and this returns "".
        return encodeHexString(sha256digest(cert));
    }

    /**
     * Function: Obtain the holder information
     *
     * @param context
     * @param hagInfo package name version sign
     * @return attributesInfo
     */
    public static Bundle getHolderAttributesInfo(Context context, Bundle hagInfo) {
        // Returns null for a null context or a null hagInfo. Otherwise it writes into the caller's
        // bundle and returns that same instance.
        if (context == null) {
            LogUtil.e(TAG, "getHolderAttributesInfo -> context is null");
            return null;
        }

        if (hagInfo == null) {
            return null;
        }
        hagInfo.putString("application_pkg", context.getPackageName());
        hagInfo.putString("application_name", getAppName(context));
        hagInfo.putString("application_version", getVersionName(context));
        hagInfo.putString("application_sign", getApplicationSignKey(context));
        return hagInfo;
    }

    /**
     * Function: Obtains the application version information.
     *
     * @param context
     * Return AppVersion
     */
    public static String getVersionName(Context context) {
        if (context == null) {
            LogUtil.e(TAG, "getVersionName -> context is null");
            return "";
        }
        String appVersion = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "getVersionName -> Exception");
        }
        return appVersion;
    }

    /**
     * Computes the SHA-256 digest of a variable array of bytes.
     * The MessageDigest class is abstract. It is used to obtain the abstract value (digest) of certain information.
     * Use the static method getInstance to obtain the object of this category.
     *
     * @param input bytes array
     */
    private static byte[] sha256digest(byte[] input) {
        try {
            MessageDigest digest = MessageDigest.getInstance(SHA_256);
            return digest.digest(input);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(TAG, "sha256digest -> NoSuchAlgorithmException");
        }
        // An empty array signals failure, and encodeHexString turns it into "".
        return new byte[0];
    }
}

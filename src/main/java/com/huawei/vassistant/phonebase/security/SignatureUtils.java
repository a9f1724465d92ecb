/*
 * Computes SHA-256 digests of an installed package's signing certificates as lowercase hex strings
 * and compares them with expected values. getSignatures does the lookup and hashing, and
 * isSignatureChecked matches one expected string against that list.
 * isPkgAndSignatureContainsInTrustList takes the expected string from a package-to-signature map.
 * isActivityInvokerChecked first reads the activity's mReferrer field by reflection and checks it
 * as a package name. Comparisons ignore case, and each check returns false on null or empty input
 * or when no digest is produced.
 */
package com.huawei.vassistant.phonebase.security;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.text.TextUtils;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 签名校验工具类
 *
 */
public class SignatureUtils {
    private static final String TAG = "SignatureUtils";
    /**
     * Algorithm name for MessageDigest.getInstance; if it is unknown, the first call in
     * getSignatures throws and the caught exception leaves the list empty.
     */
    private static final String MSG_DIGEST_SHA256 = "SHA256";

    /**
     * Masks each byte with 0xFF, so a negative byte is not sign-extended, then writes two
     * lowercase hex digits, padding with a leading zero. Byte 0x0A gives "0a" and byte -1 gives
     * "ff", so a 32-byte SHA-256 digest becomes 64 characters. Null or empty input gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * activity的调用方校验
     *
     * @param activity        需要进行调用方校验的目标activity
     * @param targetSignature 目标拉起方的签名信息
     * @return 签名对比结果
     */
    public static boolean isActivityInvokerChecked(Activity activity, String targetSignature) {
        if (activity == null) {
            VaLog.e(TAG, "isActivityInvokerChecked false, activity is null");
            return false;
        }

        if (TextUtils.isEmpty(targetSignature)) {
            VaLog.e(TAG, "isActivityInvokerChecked false, targetSignature is null");
            return false;
        }

        // The referrer string read from the activity is treated as a package name; an empty result
        // from a failed reflective read makes the whole check return false.
        String referrer = getReferrer(activity);
        if (TextUtils.isEmpty(referrer)) {
            VaLog.e(TAG, "isActivityInvokerChecked false, get referrer is null");
            return false;
        }

        return isSignatureChecked(activity, referrer, targetSignature);
    }

    /**
     * 进行签名校验
     *
     * @param context         上下文
     * @param packageName     源包名
     * @param targetSignature 目标拉起方的签名信息
     * @return 签名对比结果
     */
    public static boolean isSignatureChecked(Context context, String packageName, String targetSignature) {
        if (context == null) {
            VaLog.e(TAG, "isSignatureChecked false, context is null");
            return false;
        }

        if (TextUtils.isEmpty(packageName)) {
            VaLog.e(TAG, "isSignatureChecked false, packageName is null");
            return false;
        }

        if (TextUtils.isEmpty(targetSignature)) {
            VaLog.e(TAG, "isSignatureChecked false, targetSignature is null");
            return false;
        }

        // The check passes if any one digest in the package's signing certificate history matches,
        // so a package whose key was rotated can still match a digest of an earlier certificate.
        boolean isSignatureChecked = false;
        List<String> signaturesList = getSignatures(context, packageName);
        for (String caller : signaturesList) {
            if (targetSignature.equalsIgnoreCase(caller)) {
                isSignatureChecked = true;
                break;
            }
        }
        VaLog.i(TAG, packageName + " isSignatureChecked:" + isSignatureChecked);
        return isSignatureChecked;
    }

    /**
     * Returns a new list. It is empty on a null context, an empty name, missing package or signing
     * info, NameNotFoundException or NoSuchAlgorithmException. Otherwise it holds one digest per
     * non-null certificate, in history order.
     */
    public static List<String> getSignatures(Context context, String packageName) {
        List<String> signaturesList = new ArrayList<>();
        if (context == null) {
            return signaturesList;
        }

        if (TextUtils.isEmpty(packageName)) {
            return signaturesList;
        }

        try {
            if (context.getPackageManager() == null) {
                return signaturesList;
            }

            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNING_CERTIFICATES);

            if (packageInfo == null) {
                return signaturesList;
            }
            SigningInfo signingInfo = packageInfo.signingInfo;
            if (signingInfo == null) {
                return signaturesList;
            }

            Signature[] signatures = signingInfo.getSigningCertificateHistory();
            if (signatures == null || signatures.length <= 0) {
                return signaturesList;
            }

            int signSize = signatures.length;
            for (int i = 0; i < signSize; i++) {
                // A new digest instance per certificate makes each hex string the hash of that
                // certificate's encoded bytes alone.
                MessageDigest messageDigest = MessageDigest.getInstance(MSG_DIGEST_SHA256);
                if (signatures[i] != null) {
                    messageDigest.update(signatures[i].toByteArray());
                    signaturesList.add(bytesToHex(messageDigest.digest()));
                }
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException ex) {
            VaLog.i("SignatureUtils", "getSignature exception");
        }
        return signaturesList;
    }

    /**
     * Reads the private mReferrer field of android.app.Activity by reflection. Returns "" when the
     * activity is null, the field is missing or inaccessible, or its value is not a String.
     */
    public static String getReferrer(Activity activity) {
        if (activity == null) {
            return "";
        }
        String refer = "";
        try {
            Class<?> aClass = Class.forName("android.app.Activity");
            Field field = aClass.getDeclaredField("mReferrer");
            field.setAccessible(true);
            Object res = field.get(activity);
            if (res instanceof String) {
                refer = (String) res;
            }
        } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            VaLog.e("SignatureUtils", "reflectGetReferrer Exception");
        }
        return refer;
    }

    /**
     * 进行信任列表中包名及签名校验
     *
     * @param packageName 源包名
     * @param signatureTrustList 信任签名列表
     * @return 签名对比结果
     */
    public static boolean isPkgAndSignatureContainsInTrustList(String packageName,
                                                              Map<String, String> signatureTrustList) {
        if (TextUtils.isEmpty(packageName)) {
            VaLog.e(TAG, "isPkgAndSignatureContainsInTrustList false, packageName is empty");
            return false;
        }

        if (signatureTrustList == null) {
            VaLog.e(TAG, "isPkgAndSignatureContainsInTrustList false, signatureTrustList is null");
            return false;
        }
        boolean isSignatureChecked = false;
        // A package absent from the map, or mapped to an empty string, fails without any
        // certificate being read.
        String signature = signatureTrustList.get(packageName);
        if (TextUtils.isEmpty(signature)) {
            VaLog.i(TAG, packageName + "is not included in trustList");
            return false;
        }
        // Certificates are read through the application context, not a context supplied by the
        // caller.
        Context context = AppConfig.getAppContext();
        List<String> signaturesList = getSignatures(context, packageName);
        for (String caller : signaturesList) {
            if (signature.equalsIgnoreCase(caller)) {
                isSignatureChecked = true;
                break;
            }
        }
        VaLog.i(TAG, packageName + " isPkgAndSignatureContainsInTrustList:" + isSignatureChecked);
        return isSignatureChecked;
    }
}

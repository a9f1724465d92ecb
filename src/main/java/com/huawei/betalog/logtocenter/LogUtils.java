/*
 * Checks that a caller is the expected client package and gives it read access to log files.
 * verifyCaller requires an exact package name, a signing-certificate SHA-256 fingerprint listed in
 * TRUSTED_SIGNATURES, and an activity in that package that handles the launcher action.
 * grantLogFileUris gathers files from the external Beta/log folder and the internal
 * Feedbacklog/trace folder through collectLogFiles, turns each into a FileProvider URI, and grants
 * the client read permission on it. It then puts the URI list into the intent.
 */
package com.huawei.betalog.logtocenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * util for get log file uri and verify caller
 *
 */
public class LogUtils {
    /**
     * Per-folder byte budget of 100 * 1024 * 1024 = 104857600. collectLogFiles applies it to each
     * folder separately, so the two folders together may reach up to twice this.
     */
    private static final long LOG_FILE_SIZE = 100 * 1024 * 1024;
    // cid中mycenter的签名
    public static final String[] TRUSTED_SIGNATURES =
            new String[] {"BC:8B:6B:E3:AD:05:B9:75:2F:31:71:FA:23:2D:4B:5E:A9:3E:DB:88:AF:6E:"
                    + "56:10:0E:8F:56:EA:8B:D9:4E:F6"};
    private static final String FOLD_OF_BETA_LOG_FILE = "Beta" + File.separator + "log";
    private static final String FOLD_OF_FEEDBACK_LOG_FILE = "Feedbacklog" + File.separator + "trace";
    /**
     * Appended to the passed context's package name to form the FileProvider authority, which has
     * to match a provider declared for that package or getUriForFile fails.
     */
    private static final String AUTHORITIES = ".fileProvider";
    private static final String BETA_URI_KEY = "com.huawei.vassistant.betalog";
    private static final String CLIENT_MY_CENTER_PKG = "com.huawei.mycenter";
    private static final String MY_CENTER_LAUNCHER_ACTION = "com.huawei.mycenter.launcher";
    private static final String SHA_256 = "SHA256";
    private static final String TAG = "LogUtils";

    /**
     * match signature
     *
     * @param context context
     * @param pkgName pkgName
     * @param signatureList signatureList
     * @return contain
     */
    public static boolean matchesSignatures(Context context, String pkgName, String[] signatureList) {
        // getSignatureSha256s returns null on any lookup or hashing failure, which makes
        // containsAny return false, so an unknown package never matches.
        return containsAny(signatureList, getSignatureSha256s(context, pkgName));
    }

    public static boolean containsAny(String[] fromList, String[] toList) {
        // Null or empty on either side counts as no match.
        if (fromList == null || fromList.length <= 0 || toList == null || toList.length <= 0) {
            return false;
        }

        for (String source : fromList) {
            for (String target : toList) {
                // TextUtils.equals compares strings exactly, so fingerprints must use the same
                // uppercase, colon-separated form.
                if (TextUtils.equals(source, target)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * grant permission
     *
     * @param myCenterContext myCenterContext
     * @param intent intent
     */
    public static void grantLogFileUris(@NonNull Context myCenterContext, @NonNull Intent intent) {
        List<File> fileList = new ArrayList<>();
        String betaLogPath = AppConfig.getAppContext().getExternalFilesDir(null)
                + File.separator + FOLD_OF_BETA_LOG_FILE;
        // Beta files are collected before feedback files, so the URIs keep that order in the list.
        collectLogFiles(betaLogPath, fileList);
        String feedbackLogPath = getFeedbackLogPath();
        collectLogFiles(feedbackLogPath, fileList);
        // An empty list is still attached under BETA_URI_KEY, so the caller always finds the key.
        if (fileList.size() > 0) {
            VaLog.error(TAG, "fileToGrantUriList, returnSize: {}", fileList.size());
            ArrayList<Uri> uris = new ArrayList<>();
            String packageName = myCenterContext.getPackageName();
            final String authority = packageName + AUTHORITIES;
            for (File file : fileList) {
                VaLog.error(TAG, "fileToGrantUriList, return file name: {}", file.getName());
                try {
                    // A file outside the provider's configured paths makes getUriForFile throw
                    // IllegalArgumentException, which skips only that file; every other file gets
                    // read access granted to CLIENT_MY_CENTER_PKG.
                    Uri uri = FileProvider.getUriForFile(myCenterContext, authority, file);
                    myCenterContext.grantUriPermission(CLIENT_MY_CENTER_PKG, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uris.add(uri);
                } catch (IllegalArgumentException e) {
                    VaLog.error(TAG, "fileToGrantUriList, onAction getUriForFile error: {}", e.getMessage());
                }
            }
            intent.putParcelableArrayListExtra(BETA_URI_KEY, uris);
        } else {
            intent.putParcelableArrayListExtra(BETA_URI_KEY, new ArrayList<>());
        }
    }

    public static void collectLogFiles(String betaLogPath, List<File> fileList) {
        File file = new File(betaLogPath);
        File[] logFileArr = file.listFiles();
        // A missing folder, or a path that is not a folder, gives null from listFiles and adds
        // nothing.
        if (logFileArr != null && logFileArr.length > 0) {
            VaLog.error(TAG, "fileToGrantUriList, log file count: {}", logFileArr.length);
            Arrays.sort(logFileArr, new LastModifiedComparator());
            for (File sortFile : logFileArr) {
                VaLog.error(TAG, "fileToGrantUriList, sort after file name: {}", sortFile.getName());
            }
            long sumFileSize = 0;
            for (File tmpFile : logFileArr) {
                sumFileSize += tmpFile.length();
                // Worked example with the 100 MiB budget and files of 60, 50 and 30 MiB in sorted
                // order: 60 is added (total 60); 50 would make 110, so it is undone and skipped;
                // 30 brings the total to 90 and is added. Later files can still fit after a
                // skipped one.
                if (sumFileSize <= LOG_FILE_SIZE) {
                    fileList.add(tmpFile);
                } else {
                    sumFileSize -= tmpFile.length();
                }
            }
        }
    }

    private static String getFeedbackLogPath() {
        String betaLogPath = null;
        try {
            betaLogPath = AppConfig.getAppContext().getFilesDir().getCanonicalPath() + File.separator
                    + FOLD_OF_FEEDBACK_LOG_FILE;
        } catch (IOException e) {
            VaLog.error(TAG, "IOException");
        }
        return betaLogPath;
    }

    // sha256
    public static String[] getSignatureSha256s(Context context, String pkgName) {
        try {
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature[] signatureArr = packageInfo.signatures;
            if (signatureArr != null && signatureArr.length > 0) {
                String[] signatureSha256s = new String[signatureArr.length];
                int i = 0;
                for (Signature sig : signatureArr) {
                    byte[] signatureBytes = sig.toByteArray();

                    MessageDigest md = MessageDigest.getInstance(SHA_256);
                    byte[] digest = md.digest(signatureBytes);

                    StringBuffer hexStringBuffer = new StringBuffer();
                    // Each digest byte becomes two uppercase hex digits plus a colon. & 0xFF turns
                    // a negative byte such as -1 into 255, giving "FF", and a one-digit value such
                    // as 10 gets a leading zero, giving "0A".
                    for (int index = 0; index < digest.length; index++) {
                        String hexChar =
                                Integer.toHexString(digest[index] & 0xFF).toUpperCase(Locale.US);
                        if (hexChar.length() == 1) {
                            hexStringBuffer.append("0");
                        }
                        hexStringBuffer.append(hexChar);
                        hexStringBuffer.append(':');
                    }
                    // 去掉最后一个‘：’
                    String sha256Str = hexStringBuffer.toString();
                    // Drops the trailing colon, so a 32-byte digest yields 32 pairs joined by 31
                    // colons, 95 characters in all.
                    signatureSha256s[i++] = sha256Str.substring(0, sha256Str.length() - 1);
                }
                return signatureSha256s;
            }
        } catch (PackageManager.NameNotFoundException e) {
            VaLog.error(TAG, "sha256, NameNotFoundException: {}", e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            VaLog.error(TAG, "sha256, NoSuchAlgorithmException: {}", e.getMessage());
        } catch (RuntimeException e) {
            VaLog.error(TAG, "sha256, RuntimeException: {}", e.getClass());
        }
        // Null here means the package has no signatures or a step failed.
        return null;
    }

    /**
     * verify caller
     *
     * @param context context
     * @param callerPkg callerPkg
     * @return result
     */
    public static boolean verifyCaller(Context context, String callerPkg) {
        // The package name must equal CLIENT_MY_CENTER_PKG exactly before any signature work is
        // done.
        if (TextUtils.isEmpty(callerPkg) || !CLIENT_MY_CENTER_PKG.equals(callerPkg)) {
            VaLog.error(TAG, "verifyCaller, callerPkg[{}] not match", callerPkg);
            return false;
        } else {
            // 检验包名签名
            if (!matchesSignatures(context, callerPkg, TRUSTED_SIGNATURES)) {
                VaLog.error(TAG, "verifyCaller, callerSign not match");
                return false;
            }

            boolean isCallerValid = false;
            Intent filter = new Intent(MY_CENTER_LAUNCHER_ACTION);
            // MATCH_DEFAULT_ONLY limits the results to activities that declare the default
            // category; the caller passes only if one of them belongs to CLIENT_MY_CENTER_PKG.
            List<ResolveInfo> list =
                    context.getPackageManager().queryIntentActivities(filter, PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null) {
                for (ResolveInfo info : list) {
                    if (CLIENT_MY_CENTER_PKG.equals(info.activityInfo.packageName)) {
                        isCallerValid = true;
                        break;
                    }
                }
            }
            if (!isCallerValid) {
                VaLog.error(TAG, "verifyCaller, caller[{}] not contain action>>{}", callerPkg, MY_CENTER_LAUNCHER_ACTION);
            }
            return isCallerValid;
        }
    }
}

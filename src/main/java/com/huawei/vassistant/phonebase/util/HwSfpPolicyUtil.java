/*
 * Applies file security labels (S2, S3, S4) through HwSfpPolicyManager. initSecurityLevels expands
 * each configured path into files and passes each one to setSecurityLevelS2, which delegates to
 * setSecurityLevel. setSecurityLevel validates the label and flag and maps the /data/data path to
 * the real data directory. It then works on a background executor, choosing the label API when
 * RomVersionUtil.isEmuiSdkAtLeast25() is true and the encryption-policy API otherwise. Each of the
 * two paths first checks whether a policy is already present and skips if so. All errors are
 * logged and swallowed, and no result reaches the caller.
 */
package com.huawei.vassistant.phonebase.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fileprotect.HwSfpPolicyManager;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * File security level util
 *
 */
public class HwSfpPolicyUtil {
    private static final String TAG = "HwSfpPolicyUtil";

    /**
     * Sets the security label S2 for all files under the paths that need checking.
     */
    public static void initSecurityLevels() {
        // A null or empty set from RegionHwSfpPolicyUtil means nothing is labelled.
        Set<String> needSetFiles = RegionHwSfpPolicyUtil.getFilesToCheck();
        if (needSetFiles == null || needSetFiles.isEmpty()) {
            VaLog.warn(TAG, "initSecurityLevel needCheckFile is empty");
            return;
        }

        for (String path : needSetFiles) {
            // Each entry may be a file or a directory; a missing path expands to no files.
            List<File> files = FileUtils.listFilesRecursive(path);
            for (File file : files) {
                setSecurityLevelS2(file.getPath());
            }
        }
    }

    public static void setSecurityLevelEmuiTen(Context context,
        String filePath, String securityLabel, int flag) {
        // Devices without IUDF support get nothing on this path. The S3/S4 check below means an S2
        // request also returns without change here.
        if (!HwSfpPolicyManager.isSupportIudf()) {
            VaLog.warn(TAG, "setSecurityLevelEmuiTen not support device");
            return;
        }
        if (!"S3".equals(securityLabel)
            && !"S4".equals(securityLabel)) {
            VaLog.warn(TAG, "setSecurityLevelEmuiTen not support labelValue " + securityLabel);
            return;
        }
        // Any existing protect type of 2 or 3 makes the check true, whatever label or flag is
        // requested, so a file that already has a policy is never re-labelled.
        if (isSecurityLevelSetTen(context, filePath, securityLabel, flag)) {
            VaLog.warn(TAG, "setSecurityLevelEmuiTen has been set");
            return;
        }
        final HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
        if (policyManager == null) {
            VaLog.warn(TAG, "setSecurityLevelEmuiTen policyManager is null");
            return;
        }

        try {
            VaLog.info(TAG, "setSecurityLevelEmuiTen");
            // S3 with flag 1 gets the SECE policy; S3 with flag 0 and every S4 request get the ECE
            // policy.
            if ("S3".equals(securityLabel)
                && (flag == 1)) {
                policyManager.setSecePolicy(context, filePath);
            } else {
                policyManager.setEcePolicy(context, filePath);
            }
        } catch (FileNotFoundException e) {
            VaLog.error(TAG, "setSecurityLevelEmuiTen FileNotFoundException");
        } catch (IOException e) {
            VaLog.error(TAG, "setSecurityLevelEmuiTen IOException");
        } catch (IllegalAccessException e) {
            VaLog.error(TAG, "setSecurityLevelEmuiTen IllegalAccessException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "setSecurityLevelEmuiTen IllegalArgumentException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "setSecurityLevelEmuiTen IllegalStateException");
        } catch (NoSuchMethodError e) {
            VaLog.error(TAG, "setSecurityLevelEmuiTen NoSuchMethodError");
        } catch (RuntimeException e) {
            VaLog.error(TAG, "setSecurityLevelEmuiTen RuntimeException");
        }
    }

    public static void setSecurityLevelEmuiEleven(Context context,
        String filePath, String securityLabel, int flag) {
        // Skips whenever the file carries any non-empty SecurityLevel label, even one that differs
        // from the requested label.
        if (isSecurityLevelSetEleven(context, filePath, securityLabel, flag)) {
            VaLog.warn(TAG, "setSecurityLevelEmuiEleven has been set");
            return;
        }
        final HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
        if (policyManager == null) {
            VaLog.warn(TAG, "setSecurityLevelEmuiEleven policyManager is null");
            return;
        }
        VaLog.info(TAG, "setSecurityLevelEmuiEleven");
        try {
            int result = policyManager.setLabel(context, filePath,
                "SecurityLevel", securityLabel, flag);
            // A nonzero result code is only logged; the caller is not told.
            if (result != 0) {
                VaLog.error(TAG, "setSecurityLevelEmuiEleven error. result is " + result);
            }
        } catch (NoSuchMethodError e) {
            VaLog.error(TAG, "setSecurityLevelEmuiEleven NoSuchMethodError");
        } catch (Exception e) {
            VaLog.error(TAG, "setSecurityLevelEmuiEleven Exception");
        }
    }

    /**
     * Sets the security label to S2.
     *
     * @param filePath the path of the file.
     */
    public static void setSecurityLevelS2(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            VaLog.warn(TAG, "setSecurityLevelS2 filePath is null");
            return;
        }
        setSecurityLevel(filePath, "S2", 0);
    }

    /**
     * Sets the security label.
     *
     * @param path the path.
     * @param labelValue the security label.
     * @param flag the security label flag.
     */
    public static void setSecurityLevel(final String path, final String labelValue,
        final int flag) {
        final Context context = AppConfig.getAppContext();
        // The app context must exist, and path and label must be non-empty, before anything is
        // queued.
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(labelValue)) {
            VaLog.warn(TAG, "setSecurityLevel param is null");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            VaLog.warn(TAG, "setSecurityLevel file not exists");
            return;
        }
        int setFlag = flag;
        // S3 accepts only flag 0 or 1; for example, S3 with flag 2 returns without labelling.
        if ("S3".equals(labelValue)) {
            if (setFlag != 0
                && setFlag != 1) {
                VaLog.warn(TAG, "setSecurityLevel flag is error");
                return;
            }
        } else {
            // Only S3 takes the given flag.
            setFlag = 0;
        }
        // The data-directory rewrite happens on the caller's thread, before the task is queued.
        final String settingPath = resolveDataDirPath(context, file.getPath());
        // setFlag is reassigned above, so a final copy is needed for the lambda to capture it.
        final int settingFlag = setFlag;
        // The label is applied asynchronously; this method returns before the policy manager is
        // called.
        AppExecutors.EXECUTOR.execute(
            () -> {
                if (RomVersionUtil.isEmuiSdkAtLeast25()) {
                    setSecurityLevelEmuiEleven(context, settingPath, labelValue, settingFlag);
                } else {
                    setSecurityLevelEmuiTen(context, settingPath, labelValue, settingFlag);
                }
            }, "setSecurityLevel");
    }

    public static boolean isSecurityLevelSetTen(Context context,
        String filePath, String labelValue, int flag) {
        boolean isSet = false;
        try {
            // Protect types 2 and 3 count as already set. The label-specific branches below only
            // log and never change the result.
            int level = HwSfpPolicyManager.getPolicyProtectType(context, filePath);
            if (level == 2
                || level == 3) {
                isSet = true;
            }
            if ("S3".equals(labelValue)) {
                if ((level == 2
                    && flag == 0)
                    || (level == 3
                    && flag == 1)) {
                    VaLog.warn(TAG, "isSecurityLevelSetTen S3 has been set ece/sece");
                }
            } else if ("S4".equals(labelValue)) {
                if (level == 2) {
                    VaLog.warn(TAG, "isSecurityLevelSetTen S4 has been set ece");
                }
            } else {
                VaLog.warn(TAG, "isSecurityLevelSetTen not support labelValue " + labelValue);
            }
        } catch (FileNotFoundException e) {
            VaLog.error(TAG, "isSecurityLevelSetTen FileNotFoundException");
        } catch (IllegalAccessException e) {
            VaLog.error(TAG, "isSecurityLevelSetTen IllegalAccessException");
        } catch (IllegalArgumentException e) {
            VaLog.error(TAG, "isSecurityLevelSetTen IllegalArgumentException");
        } catch (IllegalStateException e) {
            VaLog.error(TAG, "isSecurityLevelSetTen IllegalStateException");
        } catch (NoSuchMethodError e) {
            VaLog.error(TAG, "isSecurityLevelSetTen NoSuchMethodError");
        } catch (RuntimeException e) {
            VaLog.error(TAG, "isSecurityLevelSetTen RuntimeException");
        }
        // When a query throws, the result stays false, so the caller goes on and tries to set the
        // policy.
        return isSet;
    }

    public static boolean isSecurityLevelSetEleven(Context context,
        String filePath, String labelValue, int flag) {
        boolean isSet = false;
        final HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
        // Without a policy manager the label counts as not set, and the caller's own null check
        // then stops the work.
        if (policyManager == null) {
            VaLog.warn(TAG, "isSecurityLevelSetEleven policyManager is null");
            return false;
        }
        try {
            String value = policyManager.getLabel(context, filePath,
                "SecurityLevel");
            // Any non-empty label counts as set; the flag comparison that follows only affects
            // logging.
            isSet = !TextUtils.isEmpty(value);
            if (!TextUtils.isEmpty(value) && value.equals(labelValue)) {
                if ("S3".equals(labelValue)) {
                    int queryLevelFlag = policyManager.getFlag(context, filePath,
                        "SecurityLevel");
                    if (flag == queryLevelFlag) {
                        VaLog.warn(TAG, "isSecurityLevelSetEleven S3 has been set flag " + flag);
                    }
                } else {
                    VaLog.debug(TAG, "isSecurityLevelSetEleven has been set labelValue {}", labelValue);
                }
            }
        } catch (NoSuchMethodError e) {
            VaLog.error(TAG, "isSecurityLevelSetEleven NoSuchMethodError");
        } catch (Exception e) {
            VaLog.error(TAG, "isSecurityLevelSetEleven Exception");
        }
        return isSet;
    }

    public static String resolveDataDirPath(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        String virtualDataPath = "/data/data/" + context.getPackageName();
        // Paths outside /data/data/<package> are returned unchanged.
        if (!filePath.startsWith(virtualDataPath)) {
            return filePath;
        }

        File actualDataPath = context.getDataDir();
        if (actualDataPath == null) {
            return filePath;
        }

        // Example: for package com.example.app with data dir /data/user/0/com.example.app,
        // "/data/data/com.example.app/files/a" becomes "/data/user/0/com.example.app/files/a".
        return filePath.replaceFirst(virtualDataPath, actualDataPath.getPath());
    }
}

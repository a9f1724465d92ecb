/*
 * Applies a security label such as S2, S3 or S4 to an existing file through HwSfpPolicyManager.
 * setSecurityLevel checks its arguments and the flag, rewrites a /data/data path to the app's data
 * directory, and hands the work to AppExecutors.multiPool, so it returns before any label is
 * written. On the worker thread, EMUI SDK level 25 or higher takes the label-based Eleven path and
 * lower levels take the protect-type Ten path. Each path first asks whether the file already
 * carries protection and stops early if it does. Failures inside the policy calls are logged
 * rather than returned.
 */
package com.huawei.vassistant.commonservice.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.android.os.BuildEx;
import com.huawei.fileprotect.HwSfpPolicyManager;
import com.huawei.vassistant.base.tools.AppExecutors;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.VaLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 文件安全等级策略设置工具
 */
public class HwSfpPolicyUtil {
    private static final String TAG = "HwSfpPolicyUtil";

    /**
     * TYPE_ECE and TYPE_SECE are the getPolicyProtectType values that the Ten path treats as
     * already protected.
     */
    private static final int TYPE_ECE = 2;

    private static final int TYPE_SECE = 3;

    private static final String DATA_PATH_PREFIX = "/data/data/";

    private HwSfpPolicyUtil() {}

    /**
     * Returns the input unchanged when context or path is missing, when the path lies outside
     * /data/data/<package>, or when getDataDir returns null.
     */
    private static String convertPathToUser(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return filePath;
        }
        String dataDir = DATA_PATH_PREFIX + context.getPackageName();
        if (filePath.startsWith(dataDir)) {
            File file = context.getDataDir();
            if (file != null) {
                // replaceFirst reads dataDir as a regular expression, so dots in the package name
                // match any character. Because startsWith has already confirmed the literal
                // prefix, the leftmost match is that prefix at index 0, and only it is replaced.
                filePath = filePath.replaceFirst(dataDir, file.getPath());
            }
        }
        return filePath;
    }

    /**
     * setSecurityLevel
     *
     * @param filePath filePath
     * @param labelValue labelValue
     * @param labelFlag labelFlag
     *
     */
    public static void setSecurityLevel(String filePath, String labelValue, int labelFlag) {
        Context appContext = AppConfig.getAppContext();
        // Nothing is scheduled when there is no app context or when either string is empty. A file
        // that does not exist at call time is also skipped.
        if (appContext == null || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(labelValue)) {
            VaLog.i(TAG, "setSecurityLevel param is null");
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            VaLog.i(TAG, "setSecurityLevel file not exists");
            return;
        }

        int flag = labelFlag;
        // Only S3 uses the flag, and only 0, 1 or 2 are accepted for it. Every other label has its
        // flag forced to 0; for example, ("S4", 5) continues with flag 0 while ("S3", 5) stops
        // here.
        if ("S3".equals(labelValue)) {
            if (labelFlag != 0 && labelFlag != 1 && labelFlag != 2) {
                VaLog.i(TAG, "setSecurityLevel flag is error");
                return;
            }
        } else {
            flag = 0;
        }
        String newFilePath = convertPathToUser(appContext, file.getPath());
        // flag is reassigned above, so the lambda needs this effectively final copy in order to
        // capture it.
        int labelFlagCopy = flag;
        // The work runs later on a pool thread, and the existence check above is not repeated
        // there.
        AppExecutors.multiPool.execute(() -> {
            if (BuildEx.VERSION.EMUI_SDK_INT >= 25) {
                setSecurityLevelEmuiEleven(appContext, newFilePath, labelValue, labelFlagCopy);
            } else {
                setSecurityLevelEmuiTen(appContext, newFilePath, labelValue, labelFlagCopy);
            }
        }, "setSecurityLevel");
    }

    private static boolean isSecurityLevelSetEleven(Context context, String filePath, String labelValue,
        int labelFlag) {
        HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
        if (policyManager == null) {
            VaLog.i(TAG, "isSecurityLevelSetEleven policyManager is null");
            return false;
        }

        boolean isSecurityLevelSet = false;
        try {
            String getLabel = policyManager.getLabel(context, filePath, "SecurityLevel");
            // Any non-empty existing label counts as set, even one that differs from labelValue,
            // so setSecurityLevelEmuiEleven will not overwrite it. The S3 flag comparison below
            // only logs.
            isSecurityLevelSet = !TextUtils.isEmpty(getLabel);
            if (!TextUtils.isEmpty(getLabel) && getLabel.equals(labelValue) && "S3".equals(labelValue)) {
                int finalFlag = policyManager.getFlag(context, filePath, "SecurityLevel");
                if (labelFlag == finalFlag) {
                    VaLog.i(TAG, "isSecurityLevelSetEleven S3 has been set flag {}", labelFlag);
                }
            }
        } catch (NoSuchMethodError e) {
            // An exception leaves the result false, so the caller goes on to call setLabel.
            VaLog.error(TAG, "isSecurityLevelSetEleven NoSuchMethodError");
        } catch (Exception e) {
            VaLog.error(TAG, "isSecurityLevelSetEleven Exception");
        }
        return isSecurityLevelSet;
    }

    private static boolean isSecurityLevelSetTen(Context context, String filePath, String labelValue, int labelFlag) {
        boolean isSecurityLevelSet = false;
        try {
            int type = HwSfpPolicyManager.getPolicyProtectType(context, filePath);
            // Protect type ECE or SECE counts as already set whatever labelValue and labelFlag ask
            // for; the branches below only log.
            if (type == TYPE_ECE || type == TYPE_SECE) {
                isSecurityLevelSet = true;
            }

            if ("S3".equals(labelValue)) {
                if ((type == TYPE_ECE && labelFlag == 0)
                    || (type == TYPE_SECE && labelFlag == 1)) {
                    VaLog.i(TAG, "isSecurityLevelSetTen S3 has been set ece/sece");
                }
            } else if ("S4".equals(labelValue)) {
                if (type == TYPE_ECE) {
                    VaLog.i(TAG, "isSecurityLevelSetTen S4 has been set ece");
                }
            } else {
                VaLog.i(TAG, "isSecurityLevelSetTen not support labelValue {}", labelValue);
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
        return isSecurityLevelSet;
    }

    private static void setSecurityLevelEmuiEleven(Context context, String filePath, String labelValue,
        int labelFlag) {
        // Returning here keeps any existing label in place, including one different from the
        // requested label.
        if (isSecurityLevelSetEleven(context, filePath, labelValue, labelFlag)) {
            return;
        }

        HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
        if (policyManager == null) {
            VaLog.i(TAG, "setSecurityLevelEmuiEleven policyManager is null");
            return;
        }

        VaLog.d(TAG, "setSecurityLevelEmuiEleven");
        try {
            int result = policyManager.setLabel(context, filePath, "SecurityLevel", labelValue, labelFlag);
            // A non-zero result is only logged, and the method ends normally either way.
            if (result != 0) {
                VaLog.error(TAG, "setSecurityLevelEmuiEleven error. result is {}", result);
            }
        } catch (NoSuchMethodError e) {
            VaLog.error(TAG, "setSecurityLevelEmuiEleven NoSuchMethodError");
        } catch (Exception e) {
            VaLog.error(TAG, "setSecurityLevelEmuiEleven Exception");
        }
    }

    private static void setSecurityLevelEmuiTen(Context context, String filePath, String labelValue, int labelFlag) {
        // Devices for which isSupportIudf is false get no protection on this path.
        if (!HwSfpPolicyManager.isSupportIudf()) {
            VaLog.i(TAG, "setSecurityLevelEmuiTen not support device");
            return;
        }

        // S2 requests, including those from setSecurityLevelS2, stop here on this path.
        if (!"S3".equals(labelValue)
            && !"S4".equals(labelValue)) {
            VaLog.i(TAG, "setSecurityLevelEmuiTen not support labelValue {}", labelValue);
            return;
        }

        if (isSecurityLevelSetTen(context, filePath, labelValue, labelFlag)) {
            return;
        }

        HwSfpPolicyManager policyManager = HwSfpPolicyManager.getDefault();
        if (policyManager == null) {
            VaLog.i(TAG, "setSecurityLevelEmuiTen policyManager is null");
            return;
        }

        try {
            VaLog.d(TAG, "setSecurityLevelEmuiTen");
            // S3 with flag 1 gets the SECE policy. S3 with flag 0 or 2, and every S4 request, get
            // ECE, matching the types that isSecurityLevelSetTen treats as already set.
            if ("S3".equals(labelValue)
                && labelFlag == 1) {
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

    /**
     * setSecurityLevelS2
     *
     * @param filePath filePath
     *
     */
    public static void setSecurityLevelS2(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            VaLog.i(TAG, "setSecurityLevelS2 filePath is null");
            return;
        }

        // Flag 0 passes straight through because the flag only matters for S3. The Ten path
        // rejects S2, so only devices on the Eleven path receive this label.
        setSecurityLevel(filePath, "S2", 0);
    }
}

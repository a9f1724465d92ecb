/*
 * One-time job that rewrites call_record.db in place: it copies the file into the files directory,
 * deletes the original and copies it back. A flag in shared key-value storage marks the job as
 * done. The flag is also set without copying when the file is absent, when its "SecurityLevel"
 * label is not "S3", or when its flag equals 2. While the keyguard is locked the task exits
 * without setting the flag, so a later run tries again.
 */
package com.huawei.vassistant.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fileprotect.HwSfpPolicyManager;
import com.huawei.vassistant.base.util.AppConfig;
import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;
import com.huawei.vassistant.phonebase.storage.BasePlatformStorageInterface;
import com.huawei.vassistant.phonebase.util.KeyguardUtil;

import java.io.File;

public class CallDbResetTask implements Runnable {
    private static final String TAG = "CallDbResetRunnable";
    /**
     * Shared monitor for the copy step; the flag is re-read inside it so concurrent runs do not
     * both copy.
     */
    public static final Object LOCK = new Object();

    /**
     * True until the done flag has been stored.
     */
    public static boolean isResetNeeded() {
        return !AppManager.BaseStorage.appSharePrefsKv.getBoolean("reset_call_record_db_flag", false);
    }

    @Override
    public void run() {
        BasePlatformStorageInterface.Kv appShareSp = AppManager.BaseStorage.appSharePrefsKv;
        if (appShareSp.getBoolean("reset_call_record_db_flag", false)) {
            return;
        }
        Context context = AppConfig.getAppContext();
        File dbFile = context.getDatabasePath("call_record.db");
        if (dbFile == null || !dbFile.exists()) {
            appShareSp.set("reset_call_record_db_flag", true);
            return;
        }
        try {
            String label = HwSfpPolicyManager.getDefault().getLabel(context, dbFile.getPath(),
                    "SecurityLevel");
            int flag = HwSfpPolicyManager.getDefault().getFlag(context, dbFile.getPath(),
                    "SecurityLevel");
            VaLog.debugSensitive(TAG, "label {} flag {}", label, flag);
            if (!TextUtils.equals(label, "S3")) {
                appShareSp.set("reset_call_record_db_flag", true);
                return;
            }
            if (flag == 2) {
                appShareSp.set("reset_call_record_db_flag", true);
                return;
            }
        } catch (Exception e) {
            VaLog.e(TAG, "getFlag error");
        }
        if (KeyguardUtil.checkKeyguardLocked()) {
            return;
        }
        synchronized (LOCK) {
            BasePlatformStorageInterface.Kv appShareSpKeyguardUnLocked =
                    AppManager.BaseStorage.appSharePrefsKv;
            if (appShareSpKeyguardUnLocked.getBoolean("reset_call_record_db_flag", false)) {
                return;
            }
            VaLog.d(TAG, "resetCallDbFlag");
            // The flag is set before copying, so a copy that fails part way is not retried.
            appShareSpKeyguardUnLocked.set("reset_call_record_db_flag", true);
            // Any stale temporary copy is removed first, and the temporary file is deleted again
            // after the copy back.
            String tmpPath = AppConfig.getAppContext().getFilesDir() + File.separator + "call_record.db";
            FileUtil.deleteFileOrDirectory(tmpPath);
            FileUtil.copyFile(dbFile.getPath(), tmpPath);
            FileUtil.deleteFileOrDirectory(dbFile.getPath());
            FileUtil.copyFile(tmpPath, dbFile.getPath());
            FileUtil.deleteFileOrDirectory(tmpPath);
        }
    }
}

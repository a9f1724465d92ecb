/*
 * Re-applies security levels to the files that RegionHwSfpPolicyUtil lists, at most once per ten
 * minutes. The last check time lives in the secondary store. Files under the first set of paths
 * get level S2, and files under the second set get S3 with the code mapped to their path; LOCK
 * serializes whole runs.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.base.util.FileUtil;
import com.huawei.vassistant.base.util.VaLog;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;
import com.huawei.vassistant.phonebase.sdkframe.AppManager;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 手机产品线基线策略敏感数据管理的仓库
 *
 */
public class PhoneHwSfpPolicyUtil {
    /**
     * Public, so any code that locks on it waits behind a full check, including all of its file
     * work.
     */
    public static final Object LOCK = new Object();

    /**
     * 检查文件的标签的合法性，十分钟内只检查一次
     */
    public static void checkFileSecurityLevels() {
        synchronized (LOCK) {
            long lastCheckTime = AppManager.BaseStorage.appShareKvSecondary
                .getLong("HwSfpPolicy_CheckTime", 0L);
            long now = System.currentTimeMillis();
            // 10 * 60 * 1000 = 600,000 ms. Math.abs also skips when the stored time lies ahead of
            // now by less than that. Example: stored now + 300,000 gives 300,000, which is under
            // the limit, so the check is skipped.
            if (Math.abs(now - lastCheckTime) < 10 * 60 * 1000) {
                VaLog.d("PhoneHwSfpPolicyUtil", "check file label in ten minutes, ignore");
                return;
            }
            Set<String> needCheckFileS2 = RegionHwSfpPolicyUtil.getFilesToCheck();
            if (!needCheckFileS2.isEmpty()) {
                VaLog.d("PhoneHwSfpPolicyUtil", "initSecurityLevel needCheckFileS2");
                for (String filePath : needCheckFileS2) {
                    // Each listed path is expanded recursively, and every file found under it is
                    // set to S2.
                    List<File> fileList = FileUtil.listFilesRecursive(filePath);
                    for (File file : fileList) {
                        HwSfpPolicyUtil.setSecurityLevelS2(file.getPath());
                    }
                }
            }
            Map<String, Integer> needCheckFileS3 = RegionHwSfpPolicyUtil.getFilesToCheckWithCodes();
            if (!needCheckFileS3.isEmpty()) {
                VaLog.d("PhoneHwSfpPolicyUtil", "initSecurityLevel needCheckFileS3");
                for (String filePath : needCheckFileS3.keySet()) {
                    List<File> fileList = FileUtil.listFilesRecursive(filePath);
                    for (File file : fileList) {
                        // The code for each file is the one mapped to the top-level path it was
                        // found under. 0 is used only when that key is absent.
                        HwSfpPolicyUtil.setSecurityLevel(file.getPath(), "S3",
                            needCheckFileS3.getOrDefault(filePath, 0));
                    }
                }
            }
            long now2 = System.currentTimeMillis();
            VaLog.d("PhoneHwSfpPolicyUtil", "check file label finish, cost time: {}ms",
                now2 - now);
            // The time saved is the finish time, not the start time, so the ten-minute window
            // counts from the end of this run.
            AppManager.BaseStorage.appShareKvSecondary.set("HwSfpPolicy_CheckTime", now2);
        }
    }
}

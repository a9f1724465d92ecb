package com.huawei.vassistant.wakeup.util;

import android.text.TextUtils;

import com.huawei.secure.android.common.util.SecurityCommonException;
import com.huawei.vassistant.commonservice.util.HwSfpPolicyUtil;

import java.io.File;
import java.util.List;

public class ZipUtil {
    private static final String TAG = "ZipUtil";

    public static boolean unzipFile(String zipFileString, String outPathString) {
        // Empty input or output paths return false without touching the file system.
        if (TextUtils.isEmpty(zipFileString) || TextUtils.isEmpty(outPathString)) {
            return false;
        }
        try {
            List<File> files =
                    com.huawei.secure.android.common.util.ZipUtil.unZipNew(zipFileString,
                            outPathString, 104857600L, 1024,
                            false);
            // An extraction that produces no files counts as failure.
            if (files == null || files.isEmpty()) {
                return false;
            }
            for (File file : files) {
                // Each extracted file is given security level S2 before success is reported.
                HwSfpPolicyUtil.setSecurityLevelS2(file.getPath());
            }
            return true;
        } catch (SecurityCommonException e) {
            Logger.error(TAG, "unZipFile SecurityCommonException");
            return false;
        }
    }
}

package com.huawei.vassistant.phonebase.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * File Util
 */
public class FileUtil {

    private FileUtil() { }

    /**
     * Whether to include a file
     *
     * @param target target In a collection of files
     * @param fileArray fileArray
     * @return Whether to include a file
     */
    public static boolean containsFile(File target, File[] fileArray) {
        // Null target, null array or empty array yields false.
        if (target == null || fileArray == null || fileArray.length == 0) {
            return false;
        }
        try {
            // Canonical paths make different spellings of one file compare equal, for example
            // "a/../b" and "b".
            String targetPath = target.getCanonicalPath();
            for (File file : fileArray) {
                // Null entries get a null path and never match.
                String filePath = file != null ? file.getCanonicalPath() : null;
                if (!TextUtils.isEmpty(targetPath) && targetPath.equals(filePath)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // Any IOException ends the scan and returns false, even if a later entry would have
            // matched.
            VaLog.error("FileUtil", "isSameFile IOException");
        }
        return false;
    }
}

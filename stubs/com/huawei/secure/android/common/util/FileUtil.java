// Stand-in for the maker's security SDK class com.huawei.secure.android.common.util.FileUtil:
// accepts a file path only if it is non-empty and has no ".." segment or NUL.
package com.huawei.secure.android.common.util;

public class FileUtil {
    public static boolean filePathIsValidNew(String path) {
        if (path == null || path.isEmpty() || path.indexOf('\0') >= 0) {
            return false;
        }
        for (String part : path.replace('\\', '/').split("/")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }
}

/* Stand-in for the phone maker's framework extension FileUtilsEx (com.huawei.android.os); no registry serves it. Sets POSIX modes through android.system.Os.chmod. */
package com.huawei.android.os;

import android.system.ErrnoException;
import android.system.Os;

public class FileUtilsEx {
    public static int getSIRWXU() {
        return 0700;
    }

    public static int getSIRWXG() {
        return 070;
    }

    public static int getSIROTH() {
        return 04;
    }

    public static int setPermissions(String path, int mode, int uid, int gid) {
        try {
            Os.chmod(path, mode);
            return 0;
        } catch (ErrnoException e) {
            return e.errno;
        }
    }
}

/* Stand-in for the phone maker's framework extension HwSfpPolicyManager (com.huawei.fileprotect, file protection labels); no registry serves it. Stock Android keeps no such labels: none is read (null, flag 0) or set (-1), and encryption policies change nothing. */
package com.huawei.fileprotect;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;

public class HwSfpPolicyManager {
    private static final HwSfpPolicyManager INSTANCE = new HwSfpPolicyManager();

    public static HwSfpPolicyManager getDefault() {
        return INSTANCE;
    }

    public static boolean isSupportIudf() {
        return false;
    }

    public String getLabel(Context context, String path, String labelName) {
        return null;
    }

    public int getFlag(Context context, String path, String labelName) {
        return 0;
    }

    public int setLabel(Context context, String path, String labelName, String labelValue, int flag) {
        return -1;
    }

    public void setSecePolicy(Context context, String path) throws IOException, IllegalAccessException {
    }

    public void setEcePolicy(Context context, String path) throws IOException, IllegalAccessException {
    }

    /** No file carries a protection policy here: -1. */
    public static int getPolicyProtectType(Context context, String path)
            throws FileNotFoundException, IllegalAccessException {
        return -1;
    }
}

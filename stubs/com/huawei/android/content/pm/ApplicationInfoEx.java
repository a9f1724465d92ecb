/* Stand-in for the phone maker's framework extension ApplicationInfoEx (com.huawei.android.content.pm); no registry serves it. The split version codes and the maker's split flags: none on stock Android. */
package com.huawei.android.content.pm;

import android.content.pm.ApplicationInfo;

public class ApplicationInfoEx {
    public static int[] getSplitVersionCodes(ApplicationInfo info) {
        return null;
    }

    public static int[] getHwSplitFlags(ApplicationInfo info) {
        return null;
    }
}

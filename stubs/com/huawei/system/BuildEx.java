/* Stand-in for the phone maker's framework extension BuildEx (com.huawei.system); no registry serves it. */
package com.huawei.system;

import com.huawei.android.os.SystemPropertiesEx;

public class BuildEx {
    public static String getOsBrand() {
        return SystemPropertiesEx.get("ro.build.os_brand", "android");
    }
}

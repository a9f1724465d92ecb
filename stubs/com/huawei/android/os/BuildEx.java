/* Stand-in for the phone maker's framework extension BuildEx (com.huawei.android.os); no registry serves it. Reads the maker's build properties; on stock Android the EMUI SDK level is 0. */
package com.huawei.android.os;

public class BuildEx {
    public static final String EMUI_VERSION = SystemPropertiesEx.get("ro.build.version.emui", "");

    public static String getUDID() {
        return "";
    }

    public static class VERSION {
        public static final int EMUI_SDK_INT = SystemPropertiesEx.getInt("ro.build.hw_emui_api_level", 0);
    }
}

/*
 * Holds a fixed array of five package names and a flash-light app label.
 */
package com.huawei.vassistant.phonebase.util;

import com.huawei.vassistant.phonebase.R;

public class AppInfoConstant {
    public static final String[] packageNames = {
            "com.huawei.scanner",
            "com.huawei.hitouch",
            "com.huawei.pengine",
            "com.huawei.search",
            "com.huawei.ohos.famanager"
    };
    
    /**
     * Resolved once at class initialisation, so VassistantConfig.getAppContext() must already
     * return a usable context on first access.
     */
    public static final String flashLightAppName = VassistantConfig.getAppContext()
            .getString(R.string.flash_light_app_name);
}

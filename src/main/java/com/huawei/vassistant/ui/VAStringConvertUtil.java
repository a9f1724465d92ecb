/*
 * Turns a string resource name into its ID in the app's package, adding a _tablet suffix to the
 * name on tablets.
 */
package com.huawei.vassistant.ui;

import com.huawei.vassistant.VAssistantConfig;
import com.huawei.vassistant.util.VAUtils;

public class VAStringConvertUtil {
    /**
     * @param string 字符串资源名
     * @return 字符串资源ID
     */
    public static int stringConvert(String string) {
        // For "title" on a tablet the lookup is "title_tablet"; getIdentifier returns 0 when no
        // such resource exists.
        return VAUtils.isTablet()
                ? VAssistantConfig.getAppContext().getResources().getIdentifier(string + "_tablet", "string",
                VAssistantConfig.getAppContext().getPackageName())
                : VAssistantConfig.getAppContext().getResources().getIdentifier(string, "string",
                VAssistantConfig.getAppContext().getPackageName());
    }
}

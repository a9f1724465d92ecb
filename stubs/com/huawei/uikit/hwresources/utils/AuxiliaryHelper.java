/* Stand-in for the phone maker's UI kit helper AuxiliaryHelper (com.huawei.uikit.hwresources.utils); no registry serves it. The font scale of the configuration. */
package com.huawei.uikit.hwresources.utils;

import android.content.Context;

public class AuxiliaryHelper {
    public static float getFontSize(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }
}
